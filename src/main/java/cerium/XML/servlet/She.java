package cerium.XML.servlet;

import java.io.OutputStream;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Fills each numbered caret in the Zygote with the answer at that index; repeats once per answer
 * row, within fMinRepeat..fMaxRepeat.
 */
public class She {
    protected Zygote fZygote;
    protected He fAnswers;
    protected int fMaxRepeat;
    protected int fMinRepeat;
    protected MessageTime iTimeStamp;
    
    public She()
    {
        iTimeStamp  = new MessageTime();
        fZygote     = new Zygote();
        fAnswers    = new He();
        // Min and max of 1 mean one pass and no repeat; every constructor starts this way.
        fMaxRepeat = 1;
        fMinRepeat = 1;
    }
    
    public She(OutputStream os)
    {
        iTimeStamp  = new MessageTime();
        fZygote = new Zygote();
        fZygote.setDeliverTo(os);
        fAnswers = new He();
        fMaxRepeat = 1;
        fMinRepeat = 1;
    }
    
    public She(Zygote ze)
    {
        iTimeStamp  = new MessageTime();
        fZygote     = ze;
        fAnswers    = new He();
        fMaxRepeat = 1;
        fMinRepeat = 1;
    }

    
    
    /**
     *  Creates a Front with a filename, and a relative directory name.
     * This would be the filename and 'local' directory to use to replace
     * a tag and form the filename to read to initialize the zygote.
     */
    public She(String dn, String fn)
    {
        iTimeStamp  = new MessageTime();
        fZygote = new Zygote(dn, fn);
        fAnswers = new He();
        fMaxRepeat = 1;
        fMinRepeat = 1;
    }
    
    public She(String ls)
    {
        iTimeStamp  = new MessageTime();
        fZygote = new Zygote(ls);
        fAnswers = new He();
        fMaxRepeat = 1;
        fMinRepeat = 1;
    }
    

    
    public void deliverTo(OutputStream os)
    {
        try{ fZygote.deliverTo(os);}
        catch (Exception ee)
            {System.err.println(iTimeStamp.getString() +
                "Front.deliverTo() Exception: " + ee);}
    }
    
    public void deliverTo(Writer wr)
    {
        try{ fZygote.deliverTo(wr);}
        catch (Exception ee)
            {System.err.println(iTimeStamp.getString() +
                "Front.deliverTo() Exception: " + ee);}
    }

    public He getAnswers() {return fAnswers;}
    public OutputStream getDeliverTo() {return fZygote.getDeliverTo();}
    public Writer getDeliverUTo() {return fZygote.getDeliverUTo();}
    public String getFindBy()     {
        if (fZygote == null) {return "";}
        else                 {return fZygote.getFindBy();}
    }
    public int getRepeatMax() {return fMaxRepeat;}
    public int getRepeatMin() {return fMinRepeat;}
    public String getString() {
        if (fZygote == null) {return "...Missing...";}
        else                 {return fZygote.getString();}
    }
    public Zygote getZygote() {return fZygote;}


    public boolean isConfigured()
    {
        if (fZygote  == null) {return false;}
        if (fAnswers == null) {return false;}

        return true;
    }

    public boolean isOmit()
    {
        // A minimum of 0 means the section may be left out when there are no rows.
        if (fMinRepeat == 0) {return true;}
        return false;
    }

    public boolean isRepeat()
    {
        // Any maximum other than 1 counts as repeating, including 0 or less, which
        // repeatMinMaxRows treats as no upper limit.
        if (fMaxRepeat == 1) {return false;}
        return true;
    }

    public int length()
    {
        return fZygote.length();
    }



   /**
    *  Handles actually setting the data into the file-buffer.
    */ 
    public void merge()
    {
        try
        {
            if (isConfigured()) {merge(fAnswers);}
        }
        catch (Exception ee)
            {System.out.println(iTimeStamp.getString() +
                "Front.merge() Exception: " + ee);}
    }

    public void merge(He ha)
    {
        fAnswers = ha;

        int ansPerPlus1 = fAnswers.getAnswersPerRow()+1;

        if (!isConfigured())  {return;}

        // Keep answers for merging.
        Vector eRows;
        eRows = fAnswers.asVector();


        // Up to here, eRows is a one-dimensional vector.
        if (!isRepeat()) { merge(eRows); return;}

        // At most one row's worth of answers is merged directly, without the reshaping and padding
        // below.
        if (eRows.size() <= ansPerPlus1)
            {
            merge(eRows); return;
            }

        // Rearrange the answers from a one-dimensional vector
        //  to the actual shape they'll be used as, with
        //  the leading slot left empty.
        int apr = fAnswers.getAnswersPerRow();

        //  eRows is a Vector of n objects, with the first one
        //  empty.  The other n-1 objects need to be mixed
        //  in to a Vector of m Vectors, with each of those Vectors
        //  being apr+1 elements in length (apr of the objects,
        //  plus the leading empty one).

        Enumeration en = repeatMinMaxRows().elements();

        while(en.hasMoreElements())
        {
            merge((Vector)en.nextElement());
        }
    }

    public void merge(Vector eVector)
    {
        // fIsUnicode picks the character Writer path over the raw byte stream.
        if (fZygote.fIsUnicode) {mergeToWriter(eVector);}
        else {mergeToOutputStream(eVector);}
    }
    
    public void mergeToOutputStream(Vector eVector)
    {
        // Caret scanning must restart from the beginning on every row.
        fZygote.resetToStart();
        OutputStream ros;
        ros = fZygote.getDeliverTo();
        
        int caretNo;
        
        try
        {
            caretNo = 0;
            
            // Caret numbers index eVector directly and 0 marks the end, so slot 0 is never read.
            while ((caretNo = fZygote.toNextCaret()) != 0)
                {
                if (caretNo > eVector.size()-1)
                    {/* Short answer Vector: nothing to write for this caret. */}
                else
                    {
                    // A nested She is merged with its own answers into its own delivery target.
                    if (eVector.elementAt(caretNo) instanceof She)
                        {
                        ((She)(eVector.elementAt(caretNo))).merge();
                        }
                    else
                        {
                        // getBytes uses the platform default charset.
                        ros.write(((String)(eVector.elementAt(caretNo))).getBytes());
                        }
                    }
                } // while not at end of content
        }
        catch (Exception ee)
            {System.out.println(iTimeStamp.getString() +
                "Front.mergeToOutputStream(Vector) Exception: " + ee);}

    }
    
    public void mergeToWriter(Vector eVector)
    {
        fZygote.resetToStart();
        Writer ros;
        ros = fZygote.getDeliverUTo();
        
        int caretNo;
        
        try
        {
            caretNo = 0;
            
            while ((caretNo = fZygote.toNextCaret()) != 0)
                {
                if (caretNo > eVector.size()-1)
                    {/* Short answer Vector: nothing to write for this caret. */}
                else
                    {
                    if (eVector.elementAt(caretNo) instanceof She)
                        {
                        ((She)(eVector.elementAt(caretNo))).merge();
                        }
                    else
                        {
                        ros.write((String)(eVector.elementAt(caretNo)));
                        }
                    }
                } // while not at end of content
        }
        catch (Exception ee)
            {System.out.println(iTimeStamp.getString() +
                "Front.mergeToWriter(Vector) Exception: " + ee);}

    }

    public void readZygote()
    {
        if (fZygote != null) {fZygote.readFromFile();}
    }

    public void readZygote(String dn, String fn)
    {
        fZygote.readFromFile(dn, fn);
    }



    protected Vector repeatMinMaxRows()
    {
        // Precondition: the vector holds at least the leading slot, or the skip below throws.
        Vector eRows = fAnswers.asVector();
        Enumeration en = eRows.elements();
        en.nextElement();            // Skip the leading slot.

        int apr = fAnswers.getAnswersPerRow();
        int aprp1 = apr + 1;

        int rowCount;                // Avail. payload rows.
        int realRows = 0;            // Rows needed limited by MAX.

        // With apr below 1, every element counts as a row, but the rows receive no answers.
        if (apr < 1)    {rowCount = eRows.size() - 1;}
        else            {rowCount = (eRows.size() - 1) / apr;}

        realRows = rowCount;

        // Shortfall against the minimum, filled with blank rows: min 4 with 2 rows adds 2.
        int misFill = getRepeatMin() - rowCount;
        if (misFill < 0)  {misFill = 0;}
        
        // A maximum of 0 or less leaves the row count uncapped.
        if (getRepeatMax() > 0)
        {
            if (rowCount > getRepeatMax()) {realRows = getRepeatMax();}
        }

        // The fill-in vector, built of other vectors...
        Vector retVec = new Vector(realRows + misFill);
        String fillQ;
        Vector updVec = new Vector(aprp1);
        fillQ = " ";
        // Each row starts with a filler in slot 0, so caret 1 reads the first answer.
        updVec.addElement(fillQ);

        // Appending real data.  Less than mins, truncate data at maxes.
        for (int ii=0; ii < realRows; ii++)
            {
            for (int jj=0; jj < apr; jj++)
                {
                updVec.addElement(en.nextElement());
                }
            // A fresh vector follows each added row so rows do not share storage.
            retVec.addElement(updVec);
            updVec = new Vector(aprp1);
            updVec.addElement(fillQ);
            }


        // Appending filler, fillQ data for there to be mins
        for (int ii=0; ii < misFill; ii++)
            {
            for (int jj=0; jj < apr; jj++)
                {
                updVec.addElement(fillQ);
                }
            retVec.addElement(updVec);
            updVec = new Vector(apr + 1);
            updVec.addElement(fillQ);
            }


        return retVec;
    }



    public void setAnswers(He ha) {fAnswers = ha;}

    public void setDeliverTo(OutputStream os)
    {fZygote.setDeliverTo(os);}

    public void setDeliverTo(Writer os)
    {fZygote.setDeliverTo(os);}

    public void setDir(String dn) {  fZygote.setDir(dn); }
    public void setRepeatMax(int imax) {fMaxRepeat = imax;}
    public void setRepeatMin(int imin) {fMinRepeat = imin;}
    
    public void setString() {}
    public void setString(String io)  {
        // A missing Zygote is created first so initFromString has a target.
        if (fZygote == null)    {fZygote = new Zygote(io);}

        fZygote.initFromString(io);

    }
   
    public void setToOutputStream()
    {
        fZygote.setToOutputStream();
    }
    
    public void setToWriter()
    {
        fZygote.setToWriter();
    }
    

    public void  setZygote(Zygote ze) {fZygote = ze;}
    public void  setZygote(String ls) {fZygote = new Zygote(ls);}

}
