/*
 * Holds an He array and a Sandwich, both null after construction and filled through their setters;
 * isGood stays false until both setters have stored non-null values.
 */
package cerium.XML.servlet;

public class XMLInstruct {
    
    protected He[] fArrayParmsIn;
    protected Sandwich fSandwich;
    
    public XMLInstruct() {}
    
    public He[] getArrayParmsIn() {return fArrayParmsIn;}
    public Sandwich getSandwich() {return fSandwich;}
       
    /**
     * Only null fails the check, so an empty He array still counts as present.
     */
    public boolean isGood()  
    {
        if (fSandwich    == null) {return false;}
        if (fArrayParmsIn   == null) {return false;}

        return true;
    }

   
    
    public void setArrayParmsIn(He[] an)    {fArrayParmsIn = an;}

    public void setSandwich(Sandwich panSand) 
    {   
        fSandwich = panSand;
    }
   
   
}
