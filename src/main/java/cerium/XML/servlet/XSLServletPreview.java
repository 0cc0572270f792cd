/*
 * Merges one instruction's templates and parameters into a single XML text held in memory, then
 * transforms it with the sandwich's XSL stylesheet and writes the result to fWriter. The
 * sandwich's She and He vectors are walked in step, each She taking the next He entry as its
 * parameter name, so the He vector needs at least one entry per She. Template text is cached in
 * fHashable under getFindBy when fIsCacheTemplates is set.
 */
package cerium.XML.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;

/**
 * Merges the instructions into xml and runs it through the
 * sandwich's XSL stylesheet, producing 'html'.
 */
public class XSLServletPreview extends XMLServletPreview {

    public XSLServletPreview(){
        super();
        iIAm = "XSLServletPreview"; }
    protected String getPropFileName() { return kPropFileXSL; }
    protected String getSuffix() { return kSuffixOutHTML; }

    /**
     * run from command line  for testing
     */
    public static void main(String[] args) {

        String[] anAppName = {"XSLServletPreview", "v3.1",
                              "    (c) Copyright 1998-1999 Sample Vendor Ltd.    ",
                              "All Rights Reserved."};

        XSLServletPreview aApp = new XSLServletPreview();

        // With no arguments the name banner is printed, but service still runs.
        if (args.length < 1) {
            aApp.sayAppName(anAppName);   // just sayin hi

        }
        aApp.service(args);
        aApp.closeStreams();
        System.exit(0);
    }  //end of main



    public void serviceOut(XMLInstruct aInstruct) {
        She   aShe    = null;
        He    aNewHe = null;
        He    aHe    = null;
        String    aParmName = null;

        Sandwich aSandwich = aInstruct.getSandwich();

        He[] anArrayParmsIn = aInstruct.getArrayParmsIn();
        Enumeration aSheEnum = aSandwich.getSheV().elements();
        Enumeration aHeEnum  = aSandwich.getHeV().elements();

        // collects the merged xml
        StringWriter aWriter = new StringWriter();
        String aFind;
        while (aSheEnum.hasMoreElements()) {
            aShe = (She) aSheEnum.nextElement();

            // A hit means an earlier pass already read this template, so the file is not read
            // again.
            aFind = (String) fHashable.get(aShe.getFindBy());
            if (aFind == null) {
                aShe.readZygote();
                // cache the template text per file
                if (fIsCacheTemplates) {
                    fHashable.put(aShe.getFindBy(), aShe.getString());
                }
            } else {// was read in a previous pass
                aShe.setString(aFind);
            }
            aShe.setDeliverTo(aWriter);

            // Advances the second enumeration in lockstep with the She loop.
            aParmName = (String) aHeEnum.nextElement();
            // An empty name merges the template by itself unless it is marked omitted.
            if (aParmName.length() == 0) {
                if (!aShe.isOmit()) {
                    aShe.merge();
                }
            } else {// aParmName is not ""
                // pairEm runs once per input He, so three inputs pair this template three times
                // into the same writer.
                for (int i = 0; i < anArrayParmsIn.length; i++){
                    aHe = anArrayParmsIn[i];
                    // "echo" passes each input through unchanged, while any other name has
                    // pluckHeXML derive a He from it.
                    if (aParmName.equals("echo")) {
                        aNewHe = aHe;
                    } else {
                        aNewHe = pluckHeXML(aParmName, aHe);
                    }
                    pairEm(aShe, aNewHe);
                }
            }
        }

        // whole xml is now in the StringWriter
        try {

            com.lotus.xsl.xml4j.ProcessXSL aProcessXSL = new com.lotus.xsl.xml4j.ProcessXSL();
            com.lotus.xsl.XSLProcessor aProcessor = new com.lotus.xsl.XSLProcessor(aProcessXSL);

            org.w3c.dom.Document aXMLDoc = aProcessXSL.parseXMLStream(new StringReader(aWriter.toString()));

            // A null parse result is turned into an exception so the log shows which document
            // failed.
            if (aXMLDoc == null) {
                throw new Exception("XML Document");
            }
            org.w3c.dom.Document aXSLDoc = aProcessXSL.parseXMLStream(new StringReader(aSandwich.getStyleSheet()));

            if (aXSLDoc == null) {
                throw new Exception("XSL Document");
            }

            aProcessor.process(aXMLDoc, aXSLDoc, fXMLDir, new PrintWriter(fWriter));

        } catch (Exception e) {

            // Parse or transform failures are only logged, and control still falls through to the
            // flush.
            System.err.println(iTimeStamp.getString() + iIAm + ".service() Exception " + e);

        }
        // The flush runs even after a failure, so any output already written is sent; a failed
        // flush ends the process.
        try {
            fWriter.flush();
        } catch (IOException e) {
            System.err.println(iTimeStamp.getString() + iIAm + ".service() Exception " + e);
            System.exit(-1);
        }
    }

}  ///////////////////    END OF XSLServletPreview  /////////////////////////
