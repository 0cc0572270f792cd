package cerium.XML.servlet;

import java.util.Vector;

/**
 * Holder for Table information, from
 *     a ResultSet. We get only the Table Name
 *     when the HeTable is created.
 *
 * @see He
 * @see HeColumn
 */
public class HeTable {

    protected String fName;
    protected Vector fHeColumnVector;

    /**
     * This leaves fHeColumnVector null, and addColumn will throw until a Vector is set.
     */
    public HeTable() {
    }
    /**
     * Returns empty HeTable.
     */
    public HeTable( String aName ) {
	fName = aName;
	fHeColumnVector = new Vector();
    }

    // method xxxx

    public void addColumn( HeColumn aColumn ) {
	// Columns may arrive in any order. Gaps stay null: ordinal 4 on an empty table gives size 5
	// with indices 0 to 3 null.
	if ( fHeColumnVector.size() <= aColumn.fOrdinal ) fHeColumnVector.setSize( aColumn.fOrdinal + 1 );
	fHeColumnVector.setElementAt( aColumn, aColumn.fOrdinal );
    }

    public boolean equals( Object aObject ) {
	// Compares the name with the argument itself, so a String equal to fName matches.
	return fName.equals( aObject );
    }

    public HeColumn getHeColumnNamed( String aColumnName ) {
	int ii = getOrdinalForColumnNamed( aColumnName );
	// An unknown name gives -1, and elementAt(-1) throws ArrayIndexOutOfBoundsException.
	return (HeColumn) fHeColumnVector.elementAt( ii );
    }

    public int getOrdinalForColumnNamed( String aColumnName ) {
	// HeColumn.equals takes the name; Vector.indexOf would ask the String
	for ( int ii = 0; ii < fHeColumnVector.size(); ii++ ) {
	    HeColumn aColumn = (HeColumn) fHeColumnVector.elementAt( ii );
	    if ( aColumn != null && aColumn.equals( aColumnName ) ) return ii;
	}
	return -1;
    }

}
