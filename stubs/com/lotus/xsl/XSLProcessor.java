/*
 * Stand-in for LotusXSL's XSLProcessor, which no registry serves.
 * Only the members this project calls; the transform is the JDK's javax.xml.transform.
 */
package com.lotus.xsl;

import java.io.File;
import java.io.PrintWriter;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class XSLProcessor {
    /**
     * The liaison has parsed both documents already: the transform needs nothing of it.
     */
    public XSLProcessor(XMLParserLiaisonDefault aLiaison) {
    }

    /**
     * Transforms aXML with the stylesheet aXSL into aOut.
     * Relative references in the stylesheet resolve against aBaseDir.
     */
    public void process(Document aXML, Document aXSL, String aBaseDir, PrintWriter aOut)
        throws Exception {
        DOMSource lStyleSheet = new DOMSource(aXSL, new File(aBaseDir).toURI().toString());
        TransformerFactory.newInstance().newTransformer(lStyleSheet)
            .transform(new DOMSource(aXML), new StreamResult(aOut));
        aOut.flush();
    }
}
