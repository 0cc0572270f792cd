package cerium.XML.servlet;

/**
 * Holder for column information from a Table, from
 *     a ResultSet. We get the column name, type
 *     and ordinal.
 *
 * @see He
 * @see HeTable
 */
public class HeColumn {

    // Item Data Members

    String fName;
    int fTypeInt;
    int fOrdinal;

    public HeColumn() {
    }
    /**
     * Set minimum contents
     */
    public HeColumn( String aName, int aTypeInt, int aOrdinal ) {
	fName = aName;
	fTypeInt = aTypeInt;
	fOrdinal = aOrdinal;
    }

    // method xxxx

    public boolean equals( Object aObject ) {
	return fName.equals( aObject );
    }

}
