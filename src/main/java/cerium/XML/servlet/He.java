package cerium.XML.servlet;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Holder to hold query results before printing them to the
 *    Response OutputStream.
 * The first element of the answers Vector is always kPassword.
 *
 * @see She
 * @see Sandwich
 */
public class He
    implements Serializable {

    // Item Data Members

    public static String kPassword = "HeXML";
    protected Vector fAnswers;
    protected Integer fAnswersPerRow;

    // Constructors

    /**
     * Default constructor.
     */
    public He() {
      fAnswers = new Vector();
      // Index 0 always holds kPassword. Answers start at index 1.
      fAnswers.addElement( kPassword );

      this.fAnswersPerRow = new Integer(0);
    }
    /**
     * Just set the minimum size.
     */
    public He( int aNumber ) {
      fAnswers = new Vector( aNumber );
      fAnswers.addElement( kPassword );
      this.fAnswersPerRow = new Integer(0);
    }
    /**
     * Construct from a Vector of Strings.
     */
	public He( Vector Answers ) {
	    // The caller's Vector is kept, not copied, and is changed in place. Element 0 must be a
	    // String or the cast throws.
	    if ( Answers.size() == 0 ) Answers.addElement( kPassword );
	    if (! ((String) Answers.elementAt(0)).equals( kPassword ) ) Answers.insertElementAt( kPassword, 0 );
	    fAnswers = Answers;
	    fAnswersPerRow = new Integer(0);
	}

    // Method xxxx

    /**
     * Add an Answers Vector to this instance.
     */
    public void addHe( He aAnswers ) {
	Enumeration ansEnum = aAnswers.asVector().elements();
	// The other holder's first element is skipped as its sentinel. If it is not kPassword, nothing
	// is appended.
	if (! ((String) ansEnum.nextElement()).equals( kPassword ) ) return;
	while ( ansEnum.hasMoreElements() ) {
	    fAnswers.addElement( ansEnum.nextElement() );
	}
    } // addHe()

    /**
     * Just return the raw data.
     */
    public Vector asVector() {
	return fAnswers;
    } // asVector()

    /**
     * Helper method to ensure that the fAnswers Vector
     *    is large enough to contain the intended index.
     */
    protected void backfillAnswers( int aLoopUntil ) {
	int ii, filler;
	if ( fAnswers == null ) {
	    fAnswers = new Vector( aLoopUntil );
	    fAnswers.addElement( kPassword );
	}
	// Appends enough " " fillers so that index aLoopUntil exists. At size 3 and aLoopUntil 5, it
	// adds 3 and the size becomes 6. A Vector that is already large enough gets nothing.
	filler = aLoopUntil - fAnswers.size();
	filler++;
	for ( ii = 0; ii < filler; ii++ ) {
	    fAnswers.addElement( " ");
	}
    } // backfillAnswers()

    /**
     * Calculates current number of rows.
     */
    public int countRows() {
	int countRows = 0;
	if ( fAnswersPerRow.intValue() == 0 ) return countRows;
	// With 7 elements and 3 per row, this gives (7-1)/3 = 2 rows.
	countRows = (fAnswers.size() - 1) / fAnswersPerRow.intValue();	// less kPassword
	return countRows;
    } // countRows()

    /**
     * Returns number of answers expected in each table row.
     */
    public int getAnswersPerRow() {
	return fAnswersPerRow.intValue();
    }

    /**
     * Returns TRUE if both constituent data collections
     *      are instantiated.
     */
    public boolean isConfigured() {
	boolean ret = true;
	if ( fAnswersPerRow == null ) ret = false;
	else if ( fAnswers == null ) ret = false;

	return ret;
    } // isConfigured()

    /**
     * Basic test: Vector holds only kPassword, or is smaller than
     *    number of indentifiers in each row.
     */
    public boolean isNoneFound() {
	boolean ret = false;
	if ( fAnswers.size() == 1 ) ret = true;
	else if ( fAnswersPerRow.intValue() > fAnswers.size() )
	    ret = true;

	return ret;
    } // isNoneFound()

    /**
     * True if this set of Answers contains more than one row's worth of data.
     * Always false when the number of answers per row is zero.
     */
    public boolean isRepeat() {
	if ( fAnswersPerRow.intValue() == 0 ) return false;
	// True when more than one row of answers follows the sentinel. With 3 per row, a size of 5 is
	// true.
	if ( fAnswers.size() > fAnswersPerRow.intValue() +1 ) return true;
	else return false;
    } // isRepeat()

    /**
     * Set the number of answers per row to zero, which
     *     turns off the repeating code.
     */
    public void noRepeat() {
	fAnswersPerRow = new Integer(0);
    }

    /**
     * Sets the answer at the given position, growing the Vector as needed.
     */
    public void setAnswerFor( int aPosition, She aAnswer ) {
	backfillAnswers( aPosition );
	fAnswers.setElementAt( aAnswer, aPosition );
    } // setAnswerFor()

    /**
     * Sets the answer at the given position, growing the Vector as needed.
     */
    public void setAnswerFor( int aPosition, String aAnswer ) {
	backfillAnswers( aPosition );
	fAnswers.setElementAt( aAnswer, aPosition );
    } // setAnswerFor

    /**
     * Used by stylesheet output methods to trigger
     *     creation of continuous whole tables.
     * Values below 1 are set to 1.
     * @see She
     */
    public void setAnswersPerRow( int aNumber ) {
	// Only noRepeat() can set the count back to 0.
	if ( aNumber < 1 ) aNumber = 1;
	fAnswersPerRow = new Integer( aNumber );
    } // setAnswersPerRow()

    /**
     * Sets a new Answer Vector in this instance.
     */
    public void setAnswerVector( Vector aVector ) {
	if ( aVector.size() == 0 ) aVector.addElement( kPassword );
	if (! ((String) aVector.elementAt(0)).equals( kPassword ) ) aVector.insertElementAt( kPassword, 0 );;
	fAnswers = aVector;
	// Ensures index fAnswersPerRow exists, so at least one full row follows kPassword.
	backfillAnswers( fAnswersPerRow.intValue() );
    } // setAnswerVector
}
