/*
 * Stand-in for IBM's XML for Java 1.x TXElement: a Xerces DOM element with getText().
 */
package com.ibm.xml.parser;

import org.apache.xerces.dom.ElementImpl;

public class TXElement extends ElementImpl {

    public TXElement(TXDocument aDocument, String aTagName) {
        super(aDocument, aTagName);
    }

    /**
     * @return the text this element holds.
     */
    public String getText() {
        return getTextContent();
    }
}
