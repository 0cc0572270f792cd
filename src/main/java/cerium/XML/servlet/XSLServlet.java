/*
 * Merges each template with posted values into an in-memory XML string, then parses that string
 * and the sandwich's stylesheet and writes the transformed result to the HTTP response. An error
 * in either phase is printed to standard error and to the response. The transform still runs after
 * a merge failure, on whatever XML was written so far.
 */
package cerium.XML.servlet;

import com.lotus.xsl.XSLProcessor;
import com.lotus.xsl.xml4j.ProcessXSL;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;

import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
* Return to "calling" CGI, a web page containing values from a database formatted by an XSL stylesheet.
* 
*/
public class XSLServlet extends XMLServlet {

	public XSLServlet() {
		super();
		iIAm			= "XSLServlet";
	}

	public void serviceOut(HttpServletResponse oRes, XMLInstruct instruction) {
		She she = null;

		String parmName = null;

		Sandwich sandwich			= instruction.getSandwich();
		He[] hIn			= instruction.getArrayParmsIn();
		Enumeration sheEnumeration	= null;
		Enumeration heEnumeration	= null;
		StringWriter xmlIn			= null;
		try {
			sheEnumeration	= sandwich.getSheV().elements();
			heEnumeration	= sandwich.getHeV().elements();
			// pull & clothe zygote from xmlIn
			xmlIn			= new java.io.StringWriter();
			// The parameter names drive the loop, and the She vector is advanced in step with
			// them, pairing the n-th She with the n-th name.
			while (heEnumeration.hasMoreElements()) {
				she				= (She)sheEnumeration.nextElement();
				String cached		= (String)fHashable.get(she.getFindBy());
				// ---------------------------------------------
				// get fZygoteFile
				// ---------------------------------------------
				if (cached == null) {
					she.readZygote();
					if (fIsCacheTemplates)
						fHashable.put(she.getFindBy(),she.getString());
				} else {
					she.setString(cached);
				}
				// The merge writes into the StringWriter rather than the response, so the complete
				// XML exists before it is parsed.
				she.setDeliverTo(xmlIn);
				parmName = (String)heEnumeration.nextElement();
				// An empty name means no He is used. The She is either skipped or merged once on
				// its own.
				if (parmName.length() == 0) {
					if (she.isOmit()) // kOmit
						continue;
					she.merge();
					continue;
				}	// if there is none
	
				// loop thru He's
				for (int jjj = 0; jjj < hIn.length; jjj++) {
					He slaven = hIn[jjj];
					He pluck = null;
	
					// ---------------------------------------------
					// find entity in He for merge
					// ---------------------------------------------
					if (parmName.equals("echo")) {
						pluck = slaven;
					} else {
						pluck = pluckHeXML(parmName,slaven);
					}
	
					pairEm(she,pluck);
				} // for loop Entity
			}	// while more She & Entity
		} catch (Exception e) {
			String message = iTimeStamp.getString() + iIAm + ".serviceOut() Exception: " + e; 
			System.err.println(message);
			try { oRes.getOutputStream().println(message); } catch (Exception ignore) { ; }
		}

		// transform the merged XML with the stylesheet
		try {
			ProcessXSL			liaison		= new ProcessXSL();
			XSLProcessor		processor		= new XSLProcessor(liaison);
			// A null parse result is turned into an exception, so it is reported rather than
			// passed to the processor.
			Document			DOMXMLIn		= liaison.parseXMLStream(new StringReader(xmlIn.toString()));
			if (DOMXMLIn == null)
				throw new Exception("XML Document");
			Document			DOMSSIn			= liaison.parseXMLStream(new StringReader(sandwich.getStyleSheet()));
			if (DOMSSIn == null)
				throw new Exception("XSL Document");
	
			processor.process(DOMXMLIn, DOMSSIn, fXMLDir, new PrintWriter(oRes.getOutputStream()));
		} catch (Exception e) {
			String message = iTimeStamp.getString() + iIAm + ".serviceOut() Exception: " + e; 
			System.err.println(message);
			try { oRes.getOutputStream().println(message); } catch (Exception ignore) { ; }
		}
	} // serviceOut()
} // XSLServlet class definition
