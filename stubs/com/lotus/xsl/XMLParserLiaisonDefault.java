/*
 * Stand-in for LotusXSL's XMLParserLiaisonDefault, which no registry serves.
 * Only the members this project calls; the parsing is the JAXP DocumentBuilder.
 */
package com.lotus.xsl;

import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XMLParserLiaisonDefault {

    /**
     * @return the parsed document, or null when it can't be parsed.
     */
    public Document parseXMLStream(Reader aReader) {
        try {
            DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
            lFactory.setNamespaceAware(true);
            return lFactory.newDocumentBuilder().parse(new InputSource(aReader));
        } catch (Exception e) {
            System.err.println("XMLParserLiaisonDefault.parseXMLStream() " + e);
            return null;
        }
    }
}
