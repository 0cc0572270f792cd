/*
 * Stand-in for IBM's XML for Java 1.x parser (com.ibm.xml.parser.Parser), which no
 * registry serves. Only the members this project calls; the parsing is Xerces' DOMParser.
 */
package com.ibm.xml.parser;

import java.io.InputStream;

import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.InputSource;

public class Parser {
    protected String fURL;

    /**
     * @param url the document's name, used as its system id.
     */
    public Parser(String url) {
        fURL = url;
    }

    /**
     * Parses the stream into a TXDocument.
     * @return the document, or null when it can't be parsed.
     */
    public TXDocument readStream(InputStream aStream) {
        try {
            DOMParser lParser = new DOMParser();
            lParser.setFeature("http://xml.org/sax/features/namespaces", false);
            lParser.setProperty("http://apache.org/xml/properties/dom/document-class-name",
                                TXDocument.class.getName());
            InputSource lSource = new InputSource(aStream);
            lSource.setSystemId(fURL);
            lParser.parse(lSource);
            return (TXDocument) lParser.getDocument();
        } catch (Exception e) {
            System.err.println("Parser.readStream() " + fURL + " " + e);
            return null;
        }
    }
}
