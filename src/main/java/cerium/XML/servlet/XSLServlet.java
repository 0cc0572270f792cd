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
		She zygote = null;

		String parmName = null;

		Sandwich sandwich			= instruction.getSandwich();
		He[] hIn			= instruction.getArrayParmsIn();
		Enumeration sheEnumeration	= null;
		Enumeration heEnumeration	= null;
		StringWriter outputStream2	= null;
		StringWriter xmlIn			= null;
		try {
			sheEnumeration	= sandwich.getSheV().elements();
			heEnumeration	= sandwich.getHeV().elements();
			// pull & clothe zygote from xmlIn
			xmlIn			= new java.io.StringWriter();
			outputStream2	= xmlIn;
			while (heEnumeration.hasMoreElements()) {
				zygote				= (She)sheEnumeration.nextElement();
				String outputStream	= (String)fHashable.get(zygote.getFindBy());
				// ---------------------------------------------
				// get fZygoteFile
				// ---------------------------------------------
				if (outputStream == null) {
					zygote.readZygote();
					if (fIsCacheTemplates)
						fHashable.put(zygote.getFindBy(),zygote.getString());
				} else {
					zygote.setString(outputStream);
				}
				zygote.setDeliverTo(outputStream2);
				parmName = (String)heEnumeration.nextElement();
				if (parmName.length() == 0) {
					if (zygote.isOmit()) // kOmit
						continue;
					zygote.merge();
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
	
					pairEm(zygote,pluck);
				} // for loop Entity
			}	// while more She & Entity
		} catch (Exception e) {
			String message = iTimeStamp.getString() + iIAm + ".serviceOut() Exception: " + e; 
			System.err.println(message);
			try { oRes.getOutputStream().println(message); } catch (Exception ignore) { ; }
		}

		// transform the merged XML with the stylesheet
		try {
			ProcessXSL			xmlProcessor= new ProcessXSL();
			XSLProcessor		liaison			= new XSLProcessor(xmlProcessor);
			Document			DOMXMLIn		= xmlProcessor.parseXMLStream(new StringReader(xmlIn.toString()));
			if (DOMXMLIn == null)
				throw new Exception("XML Document");
			Document			DOMSSIn			= xmlProcessor.parseXMLStream(new StringReader(sandwich.getStyleSheet()));
			if (DOMSSIn == null)
				throw new Exception("XSL Document");
	
			liaison.process(DOMXMLIn, DOMSSIn, fXMLDir, new PrintWriter(oRes.getOutputStream()));
		} catch (Exception e) {
			String message = iTimeStamp.getString() + iIAm + ".serviceOut() Exception: " + e; 
			System.err.println(message);
			try { oRes.getOutputStream().println(message); } catch (Exception ignore) { ; }
		}
	} // serviceOut()
} // XSLServlet class definition
