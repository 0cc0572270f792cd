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
	fHeColumnVector.setElementAt( aColumn, aColumn.fOrdinal );
    }

    public boolean equals( Object aObject ) {
	return fName.equals( aObject );
    }

    public HeColumn getHeColumnNamed( String aColumnName ) {
	int ii = fHeColumnVector.indexOf( aColumnName );
	return (HeColumn) fHeColumnVector.elementAt( ii );
    }

    public int getOrdinalForColumnNamed( String aColumnName ) {
	return fHeColumnVector.indexOf( aColumnName );
    }

}
