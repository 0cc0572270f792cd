/*
 * Tests ConnectionPool by filling its fields straight from XMLServletPreview.props and calling
 * initialize, then checks that a returned connection is reused, that a connection is retired after
 * its use count, that the pool answers null when full, that idle connections are dropped, and that
 * destroy closes everything. Each test builds its pool through pool(), which keeps it in fPool so
 * the @After method can destroy it. The tests expect initialize to leave one idle connection in
 * fConnectionVector, since the minimum is set to 1.
 */
package cerium.XML.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.sql.Connection;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

/**
 * ConnectionPool against the H2 database the samples use.
 */
public class ConnectionPoolTest {
    protected ConnectionPool fPool;

    ConnectionPool pool(int aMax, int aMaxUseCount) throws Exception {
        Properties lProps = new Properties();
        lProps.load(new FileInputStream("XMLServletPreview.props"));
        fPool = new ConnectionPool();
        fPool.fJDBCdriver = lProps.getProperty("JDBCdriver");
        fPool.fDatabase = lProps.getProperty("Database");
        fPool.fDBUser = lProps.getProperty("User");
        // The password is read from the key "Using", not from a key named after it.
        fPool.fDBUserPassword = lProps.getProperty("Using");
        fPool.fConnectionPoolMin = 1;
        fPool.fConnectionPoolMax = aMax;
        fPool.fConnectionMaxUseCount = aMaxUseCount;
        // The idle tests age a connection by 31 minutes (31 * 60 * 1000 = 1,860,000 ms), one
        // minute past this limit.
        fPool.fConnectionMaxIdleMinutes = 30;
        fPool.initialize();
        return fPool;
    }

    @After
    public void stop() {
        fPool.destroy();
    }

    @Test
    public void aConnectionGivenBackIsHandedOutAgain() throws Exception {
        pool(2, 5);
        Connection lFirst = fPool.getConnection();
        fPool.giveBackConnection(lFirst);
        assertSame(lFirst, fPool.getConnection());
        // Still one entry: the pool reused its idle connection rather than opening a second.
        assertEquals(1, fPool.fConnectionVector.size());
    }

    @Test
    public void aConnectionUsedMaxUseCountTimesIsDropped() throws Exception {
        // With a maximum use count of 2, the connection survives its first return but is closed
        // and removed on its second.
        pool(2, 2);
        Connection lConnection = fPool.getConnection();
        fPool.giveBackConnection(lConnection);
        assertSame(lConnection, fPool.getConnection());
        fPool.giveBackConnection(lConnection);
        assertTrue(lConnection.isClosed());
        assertEquals(0, fPool.fConnectionVector.size());
    }

    @Test
    public void atPoolMaxThereIsNoConnection() throws Exception {
        pool(2, 5);
        assertNotNull(fPool.getConnection());
        assertNotNull(fPool.getConnection());
        // A third request beyond the maximum of 2 gets null rather than blocking or throwing.
        assertNull(fPool.getConnection());
    }

    @Test
    public void theTimerDropsAConnectionIdleTooLong() throws Exception {
        pool(2, 5);
        assertTrue(fPool.fTimer.isAlive());
        PooledConnection lIdle = (PooledConnection) fPool.fConnectionVector.elementAt(0);
        Connection lConnection = lIdle.fConnection;
        lIdle.fTimeLastUsed -= 31 * 60 * 1000;
        // The tick is called directly, so no real event is needed.
        fPool.receiveTimerEvent(null);
        assertTrue(lConnection.isClosed());
        assertEquals(0, fPool.fConnectionVector.size());
    }

    @Test
    public void aTimerGivenOnlyItsListenerTicks() throws Exception {
        pool(2, 5);
        ((PooledConnection) fPool.fConnectionVector.elementAt(0)).fTimeLastUsed -= 31 * 60 * 1000;
        // A Timer given only the pool as its listener must tick on its own.
        Timer lTimer = new Timer(fPool);
        lTimer.start();
        // Polls at most 50 times at 100 ms each, so it waits up to 5 seconds for the tick to empty
        // the pool.
        for (int i = 0; i < 50 && fPool.fConnectionVector.size() > 0; i++) {
            Thread.sleep(100);
        }
        lTimer.stop();
        assertEquals(0, fPool.fConnectionVector.size());
    }

    @Test
    public void destroyClosesThemAll() throws Exception {
        pool(2, 5);
        Connection lFirst = fPool.getConnection();
        Connection lSecond = fPool.getConnection();
        // Connections still checked out are closed too. The @After method then calls destroy a
        // second time, so a repeated call must not fail.
        fPool.destroy();
        assertTrue(lFirst.isClosed() && lSecond.isClosed());
        assertNull(fPool.fTimer);
    }
}
