package cerium.XML.servlet;

import java.sql.Connection;

/**
 * A Connection held by ConnectionPool, with its usage state.
 *
 * @see ConnectionPool
 */
public class PooledConnection {

	public Connection fConnection;

	public boolean fTFInUse;	// in use?
	public long fTimeLastUsed;	// time last used/returned
	public int fTimesUsed;		// number of times handed out

    // Constructors xxxx

    /**
     * Empty constructor; the caller sets the fields.
     */
    public PooledConnection() {
    }


    /**
     * Constructor using an existing Connection to add to the Pool.
     */
    public PooledConnection( Connection aConnection ) {
		fConnection = aConnection;
		fTFInUse = false;
		fTimeLastUsed = 0;
		fTimesUsed = 0;
    }

    // method xxxx

    /**
     * Return true if the pooled Connection is open and isn't in use.
     */
    public boolean isAvailable() {
		boolean isit = false;

		try {
			if ( fConnection != null )
			    if ( !fTFInUse )
				if (! fConnection.isClosed() ) isit = true;
		} catch (Exception ignoreMe) {
		}
		return isit;
    }

    /**
     * Utility **DEBUG** method to return PooledConnection info.
     */
    public String showPooledConnection() {
		return "Pooled Connection "+ fConnection +" In Use? "+ fTFInUse +"; Time Last Used? "+ fTimeLastUsed +"; Times Used? "+ fTimesUsed;
    }

    /**
     * Sets the Last Used timestamp to right now,
     * as java.lang.System.currentTimeMillis(); used for idle
     * time checking.
     */
    public void touch() {
		fTimeLastUsed = System.currentTimeMillis();
    }

}
