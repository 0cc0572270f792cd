package cerium.XML.servlet;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A generic JDBC Connection Pool class.
 * Received timer messages (receiveTimerEvent()) process
 *     timed-out Connection objects.
 * Methods addConnection() & createPool() are NOT synchronized.
 * This class uses java.sql.DriverManager::getConnection()
 *     to allocate a new Connection.
 *
 * @see TimerListener
 */
public class ConnectionPool
	implements TimerListener {

    // Item Data Members
    protected Connection fDbmConnection = null;
    protected String fJDBCdriver = null;
    protected String fDatabase = null;
    protected String fDBUser = null;
    protected String fDBUserPassword = null;
    protected int fConnectionPoolMin;
    protected int fConnectionPoolMax;
    protected int fConnectionMaxUseCount;		// per Connection before dropped.
    protected int fConnectionMaxIdleMinutes;
    protected Properties fPoolProperties;

    protected Vector fConnectionVector;		// Identifies Connections in Pool
    protected int fSimultConnections;		// Max Simultaneous Connections
    protected Timer fTimer;
    protected static final int kTimerIntervalSeconds = 60;	// between idle checks

    // Message Data Members

    protected MessageTime iTimeStamp = new MessageTime();

    // Constructor xxxx

    /**
     * Default Constructor.
     */
    public ConnectionPool() {
	fTimer = null;
	fPoolProperties = null;

	// Prime Connection pooling
	fConnectionVector = new Vector();
	fConnectionPoolMin = 1;			// Minimum connections in pool.
	fConnectionPoolMax = 1;
	fConnectionMaxUseCount = 1; 		// per Connection before dropped.
	fConnectionMaxIdleMinutes = 30;
	fSimultConnections = 0;
    }

    // Private methods xxxx

    /**
     * Adds a Connection to ConnectionPool.
     * The new Connection is added initially as available.
     * This method is NOT synchronized. It assumes that the caller is.
     * ASSUMES Driver is Registered
     * @return int index of added connection. If failed, -1.
     */
    private int addConnection() {
	// Returns the new element's index only when exactly one Connection was added. With 3 pooled,
	// newSize is 4 and the result is 3; any exception gives -1.
	int newSize, i = -1;
	try {
	    newSize = fConnectionVector.size()+1;
	    fillPoolTo( newSize );
	    if ( newSize == fConnectionVector.size() ) i = newSize-1;
	} catch (Exception e) {
	    System.err.println( iTimeStamp.getString() +
		"ConnectionPool.addConnection() Exception: "+ e);
	}
	return i;
    }

    /**
     * Checks the settings, registers the JDBC driver and fills
     *     ConnectionPool to the minimum specified.
     * Throws Exception if a setting is missing or the driver can't be registered.
     */
    private void createPool()
	throws Exception {

	// Final test of settings
	if ( fJDBCdriver == null ) {
	    // Both checks come before anything else, so a missing driver class or URL fails before any
	    // Connection is opened.
	    throw new Exception( iTimeStamp.getString() + "JDBCDriver property not found.");
	}
	if ( fDatabase == null ) {
	    throw new Exception( iTimeStamp.getString() + "Database (JDBCConnectionURL) property not found.");
	}
	// Check on Min/Max settings; fix if incoherent
	if ( fConnectionPoolMax < fConnectionPoolMin ) {
	    trace("WARNING: Invalid ConnectionPoolMax. Set to: "+ fConnectionPoolMin);
	    fConnectionPoolMax = fConnectionPoolMin;
	}
	if ( fConnectionPoolMin < 1 ) {
	    fConnectionPoolMin = 1;
	    trace("WARNING: Invalid ConnectionPoolMin. Set to: "+ fConnectionPoolMin);
	}
	if ( fConnectionPoolMax < 1 ) {
	    fConnectionPoolMax = 1;
	    trace("WARNING: Invalid ConnectionPoolMax. Set to: "+ fConnectionPoolMax);
	}
	if ( fConnectionPoolMax < fConnectionPoolMin ) {
	    fConnectionPoolMax = fConnectionPoolMin;
	    trace("WARNING: Invalid ConnectionPoolMax. Set to: "+ fConnectionPoolMax);
	}
	// After this step the use count is at least 1, so the "> 0" test in giveBackConnection always
	// passes once the pool is created.
	if ( fConnectionMaxUseCount < 1 ) {
	    fConnectionMaxUseCount = 1;
	    trace("WARNING: Invalid ConnectionMaxUseCount. Set to: "+ fConnectionMaxUseCount);
	}
	if ( fConnectionMaxIdleMinutes < 1 ) {
	    fConnectionMaxIdleMinutes = 30;
	    trace("WARNING: Invalid ConnectionMaxIdleMinutes. Set to: "+ fConnectionMaxIdleMinutes);
	}

	// Register the JDBC driver
	trace("JDBCdriver = "+ fJDBCdriver);
	trace("Database (JDBCConnectionURL) = "+ fDatabase);
	trace("ConnectionPoolMin = "+ fConnectionPoolMin);
	trace("ConnectionPoolMax = "+ fConnectionPoolMax);
	trace("ConnectionMaxUseCount = "+ fConnectionMaxUseCount);
	trace("ConnectionMaxIdleMinutes = "+ fConnectionMaxIdleMinutes + " seconds");
	trace("Registering "+ fJDBCdriver);
	// Loading the class registers the driver with DriverManager. This must happen before
	// fillPoolTo, which opens Connections through DriverManager.
	Class.forName(fJDBCdriver).newInstance();

	// Fill the pool with connections
	fillPoolTo( fConnectionPoolMin );

	// Start the timer that drops idle connections
	fTimer = new Timer( this, kTimerIntervalSeconds );
	fTimer.start();
    } // createPool()

    /**
     * This method is explicitly invoked to destroy this object:
     *    stops the timer and closes all pooled Connections.
     */
    public void destroy() {
	try {
	    // The timer is stopped first, so no idle sweep runs while Connections are being closed.
	    if ( fTimer != null ) {
		fTimer.stop();
		fTimer = null;
	    }
	    if ( fConnectionVector == null ) return;

	    Enumeration ConnectionVectorEnum = fConnectionVector.elements();
	    while ( ConnectionVectorEnum.hasMoreElements() ) {
		giveBackConnection( (PooledConnection) ConnectionVectorEnum.nextElement());
	    }
	    // With a null Vector, getConnection returns null and timer events do nothing.
	    fConnectionVector = null;
	} catch (Exception e) {
	    System.err.println( iTimeStamp.getString() +
		"ConnectionPool.destroy() Exception "+ e);
	}
    } // destroy()

    /**
     * **TODO**
     * Drop a Connection from the pool.
     * Not implemented: this method does nothing.
     * @param int index
     */
    public synchronized void dropConnectionAt( int index ) { }

    /**
     * Fill the pool to the specified number of connections.
     */
    private synchronized void fillPoolTo( int desiredPoolSize )
	throws Exception {
	PooledConnection pooledConnection;
	while ( fConnectionVector.size() < desiredPoolSize ) {
	    pooledConnection = new PooledConnection();
	    // An exception here propagates to the caller. Connections already added in earlier loop
	    // passes stay in the pool.
	    pooledConnection.fConnection = DriverManager.getConnection( fDatabase, fDBUser, fDBUserPassword );
	    // If we didn't know the maximum simultaneous connections, ask now.
	    if ( fConnectionVector.size() == 0 ) { // We're about to add our first connection
		// Asked only once, on the first Connection. JDBC reports 0 when there is no limit or it is
		// unknown, which turns off the warning below.
		fSimultConnections = pooledConnection.fConnection.getMetaData().getMaxConnections();
	    }
	    // Exceeding the driver's limit only logs a warning. The fill still goes ahead.
	    if (( fSimultConnections > 0 ) &&
		( desiredPoolSize > fSimultConnections )
	       ){
		trace("WARNING! JDBC driver supports maximum of "+ fSimultConnections +" connections.");
	    }
	    pooledConnection.fTFInUse = false;
	    pooledConnection.touch();
	    fConnectionVector.addElement( pooledConnection );
	}
    } // fillPoolTo()

    /**
     * Finds specified Connection in pool.
     * @return int index, or -1 if Connection not found in pool.
     * This method is deliberately NOT synchronized.
     */
    private int findConnection( Connection aConnection ) {
	int index = -1;
	if ( aConnection == null ) return index;
	if ( fConnectionVector == null ) return index;

	// connection identified by conn.fConnection
	for ( int k = 0; k < fConnectionVector.size(); k++ ) {
	    // Matches by reference (==), not equals(). Only the exact object handed out by
	    // getConnection is found.
	    if ( ((PooledConnection) fConnectionVector.elementAt(k)).fConnection == aConnection ) {
		index = k;
		break;
	    }
	}
	return index;
    } // findConnection()

    /**
     * Add a Connection, if pool is below maximum size.
     * This method is deliberately NOT synchronized.
     * Return null, if none is available.
     */
    private PooledConnection getAddedConnection() {
	PooledConnection returnableConn = null;

	// Returns null when the pool is at Max or when adding fails. The caller treats null as "pool
	// exhausted".
	if ( fConnectionPoolMax == 0 ) return returnableConn;
	if ( fConnectionVector.size() < fConnectionPoolMax ) {
	    int ii = addConnection();
	    if ( ii >= 0 ) {
		// Now, get the new connection
		returnableConn = (PooledConnection) fConnectionVector.elementAt( ii );
	    }
	}
	return returnableConn;
    } // getAddedConnection()

    /**
     * Prints a time-stamped message.
     */
    private void trace( String aMessage ) {
	System.out.println( iTimeStamp.getString() +"Connection Pool: "+ aMessage );
    }

    // Public methods xxxx

    /**
     * Get a Connection from pool. If all Pooled Connections are in use
     *    and below maximum, then create one.
     * This method is synchronized.
     * Note: getConnection can return null, if none are available.
     */
    public synchronized Connection getConnection() {
	// The idea is just to find an available Connection from the pool.
	if ( fConnectionVector == null ) return null;

	Connection retConn = null;
	PooledConnection pooledConn = null;
	Enumeration ConnectionsEnum = fConnectionVector.elements();
	while ( ConnectionsEnum.hasMoreElements() ) {
	    pooledConn = (PooledConnection) ConnectionsEnum.nextElement();
	    if ( pooledConn.isAvailable() ) {
		// Hand this one back
		retConn = pooledConn.fConnection;
		break;
	    }
	}		// Cycle thru Connection pool
	// If nothing was available, pooledConn still holds the last element scanned. It must be
	// replaced here before it is marked in use below.
	if ( retConn == null ) {
	    // We're here because all of the connections are active.
	    // Can we ADD a Connection?
	    pooledConn = getAddedConnection();
	}

	// A Connection handed out is marked in use, its use count goes up and its idle clock restarts.
	if ( pooledConn != null ) {
	    pooledConn.fTFInUse = true;
	    pooledConn.fTimesUsed++;
	    pooledConn.touch();
	    retConn = pooledConn.fConnection;
	} else {
	    // We're at maximum
	    trace("Sorry, ConnectionPool is at maximum number of connections.");
	}

	return retConn;
    } // getConnection()

    /**
     * Given a PooledConnection, close and get rid of it.
     */
    public void giveBackConnection( PooledConnection aConn ) {

	if ( aConn == null ) return;
	if ( aConn.fConnection == null ) return;

	// Close errors are ignored. The element stays in the Vector with a null Connection, and
	// removing it is up to the caller.
	try {
	    // Release resources: Statement objects are NOT managed by the Pool
	    aConn.fConnection.close();
	} catch (Exception ignoreE) {
	}
	aConn.fConnection = null;
    } // giveBackConnection( PooledConnection )

    /**
     * Give the Connection back to the ConnectionPool
     * This method is synchronized.
     */
    public synchronized void giveBackConnection( Connection aConnection ) {

	// Return Connection to the ConnectionPool
	int ii = findConnection( aConnection );
	// A Connection this pool did not hand out is ignored.
	if ( ii == -1 ) return;
	PooledConnection aPConn = (PooledConnection) fConnectionVector.elementAt(ii);
	// Check MaxUseCount; if more than, close the Connection;
	//			else, make it available again
	if ( fConnectionMaxUseCount > 0 ) {
	    // It stays reusable while fTimesUsed is below the limit. With the default limit of 1,
	    // every Connection is closed and removed after its first return.
	    if ( aPConn.fTimesUsed < fConnectionMaxUseCount ) {
		aPConn.touch();
		aPConn.fTFInUse = false;
	    } else {
		// problem -> this Connection has been overworked
		trace("ConnectionPool: This overused connection removed from pool.");
		removeFromPool( ii );
	    }
	}
    } // giveBackConnection( Connection )

    /**
     * Create the connection pool.
     */
    public boolean initialize() throws Exception {

	createPool();
	return true;

    } // initialize()

    /**
     * Receive timer messages and remove Connections idle too long.
     */
    public synchronized void receiveTimerEvent( Object aMessage ) {

	if ( fConnectionVector == null ) return;

	int ii = 0;
	long timeNow = System.currentTimeMillis();
	PooledConnection aConn;
	// At the default of 30 minutes this is 1,800,000 ms.
	long timeLimitMilli = fConnectionMaxIdleMinutes * 1000 * 60;
	for (ii = 0; ii < fConnectionVector.size(); ii++ ) {
	    aConn = (PooledConnection) fConnectionVector.elementAt(ii);
	    // Connections in use are never dropped for idleness, however old they are.
	    if ( aConn.fTFInUse ) continue;
	    if ( fConnectionMaxIdleMinutes > 0 ) {
		if ( aConn.fTimeLastUsed + timeLimitMilli < timeNow ) {
		    removeFromPool( ii );
		}
	    }
	} 	// per Connection in pool
    } // receiveTimerEvent()

    /**
     * This method is synchronized.
     */
    private synchronized void removeFromPool( int aPoolIndex ) {
	if ( fConnectionVector == null ) return;
	// An index past the end is ignored. Otherwise the Connection is closed, then its slot is
	// removed.
	if ( aPoolIndex < fConnectionVector.size() ) {
	    // close down this connection and remove it from pool
	    giveBackConnection( (PooledConnection) fConnectionVector.elementAt(aPoolIndex ));
	    fConnectionVector.removeElementAt( aPoolIndex );
	}
    }

    /**
     * Utility **DEBUG** method to list the pool of connections.
     */
    public void showPool() {

	System.out.println( iTimeStamp.getString() +"ConnectionPool: ");
	if ( fConnectionVector == null ) {
	    System.out.println("  null");
	    return;
	}
	for ( int ii = 0; ii < fConnectionVector.size(); ii++ ) {
	    PooledConnection aConn = (PooledConnection) fConnectionVector.elementAt(ii);
	    System.out.println( iTimeStamp.getString() +"  "+ ii +":"+ aConn );
	}
    }
} // Class ConnectionPool
