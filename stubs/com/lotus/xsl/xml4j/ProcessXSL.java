/*
 * Stand-in for LotusXSL's xml4j ProcessXSL liaison: parses as XMLParserLiaisonDefault does.
 */
package com.lotus.xsl.xml4j;

import com.lotus.xsl.XMLParserLiaisonDefault;

public class ProcessXSL extends XMLParserLiaisonDefault {
}
