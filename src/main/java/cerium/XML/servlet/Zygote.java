package cerium.XML.servlet;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Holds a template as chars and delivers it piece by piece up to each caret.
 * "Zy" is a prefix for stuff dealing with Zygotes.
 * In order to keep track of the length and amount passed (charPassed)
 * the file must be read in.
 * <p>
 * A caret is "zqx" followed by a two digit number.
 * <p>
 * A zygote is a cell made by uniting two gametes in sexual reproduction.
 */
public class Zygote {

    /**  the buffer in char format  */
    char[] fBuffer;
    StringBuffer fNewBuffer;
    /**  size of input to allocate  */
    int fBufferSize;

    /** how many characters passed                              */
    protected int fCharPassed;

    /** where the output will go. */
    protected OutputStream fDeliverTo;
    /**  Unicode text.  */
    protected Writer fDeliverUnicodeTo;
    /**
     * set true when deliver to writer true
     */
    protected boolean fIsUnicode;

    /**   for readFromFile                                          */
    protected String fDir;
    /**   for setFile with readFromFile, and getFindBy                                          */
    protected String fFile;
    /**
     * set when read from dB
     */
    protected boolean fIsFromDB;
    /** something that can time stamp a message                   */
    protected MessageTime iTimeStamp;
    //------------------------------------
    /**
     * first chars of a caret
     */
    static final char[] kCaretChar = {'z', 'q', 'x'};
    /**
     * "zqx" plus two digits.
     */
    final int kLengthCaret = 5;
    /**
     * Offset from the 'z' to the second digit. A caret needs this index to fall inside the buffer.
     */
    final int kLastChance = kLengthCaret - 1;

    /**
     * Construct a Zygote
     */
    public Zygote() {
        super();
        fCharPassed = 0;
        fDeliverTo = System.out; // default
        fIsUnicode = false;
        fIsFromDB = false;
        iTimeStamp = new MessageTime();
    }  // end of constructor

    /**
     * Construct a Zygote delivering to a stream
     */
    public Zygote(OutputStream aDeliverTo) {
        super();
        fCharPassed = 0;
        fDeliverTo = aDeliverTo;
        fIsUnicode = false;
        fIsFromDB = false;
        iTimeStamp = new MessageTime();
    }  /* end of constructor */
    /**
     * Construct a Zygote delivering to a writer
     */
    public Zygote(Writer aDeliverUnicodeTo) {
        super();
        fCharPassed = 0;
        fIsUnicode = true;
        fDeliverUnicodeTo = aDeliverUnicodeTo;
        // The stream target still defaults to System.out, so setToOutputStream() has somewhere to
        // write.
        fDeliverTo = System.out; // default
        fIsFromDB = false;
        iTimeStamp = new MessageTime();
    }  /* end of constructor */

    public Zygote(String anInString) {
        super();
        fBufferSize = anInString.length();
        fBuffer = new char[fBufferSize];
        anInString.getChars(0, fBufferSize, fBuffer, 0);
        fCharPassed = 0;
        fIsFromDB = false;
        fIsUnicode = false;
        fDeliverTo = System.out;
        iTimeStamp = new MessageTime();
    }  /* end of constructor */


    /**
     * Only records the location; the buffer stays null until readFromFile() runs.
     */
    public Zygote(String aDir, String aFile) {
        super();
        fDir = aDir;
        fFile = aFile;
        fIsFromDB = false;
        fIsUnicode = false;
        fDeliverTo = System.out;
        iTimeStamp = new MessageTime();
    }  /* end of constructor */


    //------------- methods ---------------

    public String caretAsString() {
        return new String(kCaretChar);
    }


    /**
     * Writes the whole buffer regardless of fCharPassed, encoded with the platform default
     * charset. Write errors are logged, not thrown.
     */
    public void deliverTo(OutputStream aDeliver) {
        String temp = new String(fBuffer);
        byte aBytes[] = temp.getBytes();
        try {
            aDeliver.write(aBytes);
        } catch (Exception ex) {
            System.err.println(iTimeStamp.getString() + "Zygote.deliverTo() Exception: " + ex);
        }
    }

    public void deliverTo(Writer aDeliver) {
        String temp = new String(fBuffer);
        try {
            aDeliver.write(temp);
        } catch (Exception ex) {
            System.err.println(iTimeStamp.getString() + "Zygote.deliverTo() Exception: " + ex);
        }
    }

    public OutputStream getDeliverTo() {
        return fDeliverTo;
    }

    public Writer getDeliverUTo() {
        return fDeliverUnicodeTo;
    }

    /**
     * A null dir or file is replaced by "" in the fields themselves. The key joins them with no
     * separator, so "tmpl/" and "a.xml" give "tmpl/a.xml".
     */
    public String getFindBy() {
        String aShortDelimiter = "";

        if (fDir == null) {
            fDir = aShortDelimiter;
        }
        if (fFile == null) {
            fFile = aShortDelimiter;
        }
        return new StringBuffer(fDir).append(fFile).toString();
    }

    /**
     * Returns a placeholder text, not null, when nothing has been loaded.
     */
    public String getString() {
        String aRv = "...Missing...";
        if (fBuffer != null) {
            aRv = new String(fBuffer);
        }
        return aRv;
    }

    /**
     * Unlike setBuffer, this also clears fIsFromDB. Delivery mode and target are kept.
     */
    public void initFromString(String anInString) {
        fBufferSize = anInString.length();
        fBuffer = new char[fBufferSize];
        anInString.getChars(0, fBufferSize, fBuffer, 0);
        fCharPassed = 0;
        fIsFromDB = false;
    }

    public int length() {
        return fBufferSize;
    }

    /**
     * A null or empty file name, or any read error, loads a "Missing" notice instead, so later
     * delivery prints that text.
     */
    public void readFromFile() {
        String aMissingText = "\nMissing " + fFile;
        int aStartWith = 0;
        int aNumRead = 0;
        if (fFile == null || fFile.length() == 0) {
            System.err.println(iTimeStamp.getString() + "Can't find or read file" + fFile);
            initFromString(aMissingText);
        } else {
            InputStreamReader aReader = null;
            try {
                File aFileFile = new File(fDir, fFile);
                aReader = new FileReader(aFileFile);
                // File length counts bytes while FileReader decodes with the platform charset. The
                // loop reads at most that many chars and stops early at end of file.
                fBufferSize = (int)aFileFile.length();
                fBuffer = new char[fBufferSize];
                while (  aStartWith < fBufferSize ) {
                    aNumRead=aReader.read(fBuffer, aStartWith, (fBufferSize - aStartWith));
                    if (aNumRead < 0) {
                        break;
                    }
                    aStartWith = aStartWith + aNumRead;
                }
                // fewer chars than bytes when the file holds multi-byte characters
                if (aStartWith < fBufferSize) {
                    char[] aRead = new char[aStartWith];
                    System.arraycopy(fBuffer, 0, aRead, 0, aStartWith);
                    fBuffer = aRead;
                    fBufferSize = aStartWith;
                }

                fCharPassed = 0;
                aReader.close();

            } catch (Exception ex) {
                System.err.println("Check .props file XMLDir=, TemplateDir=, SQLDir=.");
                System.err.println("Check <FRONT> and <BACK> in your XML instructions.");
                System.err.println(iTimeStamp.getString() + "Zygote.readFromFile() Exception: " + ex);

                initFromString(aMissingText);
                try {
                    aReader.close();
                } catch (Exception ex0) {}
            }
        }
    }

    public void readFromFile(String aDir, String aFile) {
        fDir = aDir;
        fFile = aFile;
        readFromFile();
    }

    public void resetToStart() {
        fCharPassed = 0;
    }

    public void setBuffer(String aString) {
        fBufferSize = aString.length();
        fBuffer = new char[fBufferSize];
        aString.getChars(0, fBufferSize, fBuffer, 0);
        fCharPassed = 0;
    }

    public void setDeliverTo(OutputStream aDeliverTo) {
        fDeliverTo = aDeliverTo;
    }

    /**
     * Switches to Unicode mode, while the OutputStream overload leaves the mode unchanged.
     */
    public void setDeliverTo(Writer aDeliverTo) {
        fDeliverUnicodeTo = aDeliverTo;
        fIsUnicode = true;
    }

    public void setDir(String aDir) {
        fDir = aDir;
    }

    public void setFile(String aFile) {
        fFile = aFile;
    }

    public void setToOutputStream() {
        fIsUnicode = false;
    }

    public void setToWriter() {
        fIsUnicode = true;
    }

    /**
     * deliverTo a OutputStream or Writer
     */
    protected int toNextCaret() {
        if (fIsUnicode) {
            return toNextCaret(fDeliverUnicodeTo);
        } else {
            return toNextCaret(fDeliverTo);
        }
    }

    /**
     * Emits text from fCharPassed up to the next caret and returns its number, leaving fCharPassed
     * just past it. The result is 0 both at end of buffer and for "zqx00", so callers tell these
     * apart by comparing fCharPassed with length().
     */
    protected int toNextCaret(OutputStream aDeliver) {
        boolean isDone = false;
        String aDigits = "00";
        int aRv = 0;
        int aNewPosition = 0;
        try {
            while (!isDone) {
                aNewPosition = fCharPassed;
                while (aNewPosition < fBufferSize) {
                    if (fBuffer[aNewPosition] == kCaretChar[0]) {
                        break;
                    } // while not caret
                    aNewPosition++;
                } //while there are characters to be read in string
                // the chars up to the caret, in the charset the answers are written in
                aDeliver.write(new String(fBuffer, fCharPassed, aNewPosition - fCharPassed).getBytes());

                if (aNewPosition > fBufferSize) {
                    aNewPosition = fBufferSize;
                }
                if (aNewPosition == fBufferSize) {
                    fCharPassed = fBufferSize;
                    isDone = true;
                } else {
                    // caret is zqx followed by a two digit number
                    if (((aNewPosition+kLastChance) < fBufferSize)
                        &&  (fBuffer[aNewPosition+1] == kCaretChar[1]) //q
                        &&  (fBuffer[aNewPosition+2] == kCaretChar[2])) { //x
                        // For "ab zqx07 cd" the caret starts at 3, and 3+4 < 11 holds. The digits
                        // give "0007" = 7, and fCharPassed becomes 8.
                        try {
                            aDigits = aDigits +fBuffer[aNewPosition + 3];
                            aRv = Integer.parseInt(aDigits+fBuffer[aNewPosition + kLastChance]);
                        } catch (Exception ex) {
                            System.err.println(iTimeStamp.getString() + "Zygote.bufferToNextCaret() Exception: " + ex.getMessage());
                        }
                        // A caret with non-digits after "zqx" fails to parse and returns 0, but
                        // its five chars are still skipped.
                        fCharPassed = aNewPosition+kLengthCaret;
                        isDone = true;
                    } //if is a new caret was found
                    else {
                        // A 'z' not followed by "qx" and two more chars goes out as text, and
                        // scanning resumes after it. A 'z' within the last four chars is never a
                        // caret. write(int) sends only the low byte, which is enough for 'z'.
                        aDeliver.write(fBuffer[aNewPosition]); //a lone 'z'
                        fCharPassed = aNewPosition+1;
                    } //move on - put the 'z' out
                }//not last
            }
        } //check to see if done
        catch (Exception ex0) {
            System.err.println(iTimeStamp.getString() + "Zygote.toNextCaret() Exception: " + ex0.getMessage());
        }
        return aRv;
    }

    protected int toNextCaret (Writer aDeliver) {
        boolean isDone = false;
        String aDigits = "00";
        int aRv = 0;
        int aNewPosition = 0;
        try {
            while (!isDone) {
                aNewPosition = fCharPassed;
                while (aNewPosition < fBufferSize) {
                    if (fBuffer[aNewPosition] == kCaretChar[0]) {
                        break;
                    } //while not caret
                    // Written char by char, so no charset conversion happens on this path.
                    aDeliver.write(fBuffer[aNewPosition]);
                    aNewPosition++;
                } //while there are characters to be read in string

                if (aNewPosition > fBufferSize) {
                    aNewPosition = fBufferSize;
                }
                if (aNewPosition == fBufferSize) {
                    fCharPassed = fBufferSize;
                    isDone = true;
                } else {
                    // caret is zqx followed by a two digit number
                    if ((( aNewPosition+kLastChance ) < fBufferSize)
                        && (fBuffer[aNewPosition+1] == kCaretChar[1]) //q
                        && (fBuffer[aNewPosition+2] == kCaretChar[2])) { //x
                        try {
                            aDigits = aDigits +fBuffer[aNewPosition + 3];
                            aRv = Integer.parseInt(aDigits+fBuffer[aNewPosition + kLastChance]);
                        } catch (Exception ex) {
                            System.err.println(iTimeStamp.getString() + "Zygote.bufferToNextCaret() Exception: " + ex.getMessage());
                        }
                        fCharPassed = aNewPosition+kLengthCaret;
                        isDone = true;
                    } //if is a new caret was found
                    else {
                        aDeliver.write(fBuffer[aNewPosition]); //a lone 'z'
                        fCharPassed = aNewPosition+1;
                    } //move on - put the 'z' out
                }//not last
            }
        } //check to see if done
        catch (Exception ex0) {
            System.err.println(iTimeStamp.getString() + "Zygote.toNextCaret() Exception: " + ex0.getMessage());
        }
        return aRv;
    }

} ///////////////////    END OF Zygote  /////////////////////////
