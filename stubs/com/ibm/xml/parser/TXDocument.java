/*
 * Stand-in for IBM's XML for Java 1.x TXDocument: a Xerces DOM document whose
 * elements are all TXElement.
 */
package com.ibm.xml.parser;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Element;

public class TXDocument extends DocumentImpl {

    public Element createElement(String aTagName) {
        return new TXElement(this, aTagName);
    }
}
