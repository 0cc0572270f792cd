package cerium.XML.servlet;

import cerium.visualInterface.YesNoFrame;
import cerium.visualInterface.YesNoInterface;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* Runs an <code>XMLServlet</code> from the desktop, picking its files through dialogs.
*
* @see cerium.XML.servlet.XMLServlet
* @see cerium.XML.servlet.Sandwich
* @see cerium.XML.servlet.She
*/
public class XMLServletPreview extends XMLServlet implements YesNoInterface {
	/**
	 * Stays null until makeFileOut succeeds; closeStreams checks for null before closing.
	 */
	BufferedWriter fWriter = null;

	public XMLServletPreview() {
		iIAm				= "XMLServletPreview";
	}
	/**
	* Get boolean answer to question of connecting to database.
	*
	* Sets <code>super.fTFConnectToDB</code>.
	*
	* @return
	* <code>boolean</code> <code>fTFConnectToDB</code>
	* @see cerium.visualInterface.YesNoFrame
	* @see cerium.visualInterface.YesNoInterface
	*/
	protected boolean askDBOption() {
		// The answer comes back through getReply, which sets fTFConnectToDB; this method returns
		// that field.
		YesNoFrame	XMLDBChoice = new YesNoFrame(
			" XMLServletPreview "
		,	"   Connect to database?   "
		,	this	// , YesNoInterface
		);
		XMLDBChoice.dispose();
		return fTFConnectToDB;
	} // askDBOption()
	/**
	* Ask through file dialogs for the instruction file, the file to write and the file of parms posted in.
	*/
	protected void askUICommandOptions() {
		FileDialog FD = new FileDialog(new Frame(),"From Which XML Instruction File?",FileDialog.LOAD);
		// FileDialog is modal, so show() returns only after a choice is made. getDirectory ends
		// with a separator, so it is joined to the file name directly.
		FD.show();
		fXMLDir		= FD.getDirectory();	// directory of the instruction file
		fFileName	= FD.getFile();			// file name of the instruction file
		fFileNameNoSuffix = removeFileSuffix(fFileName);

		fWriter			= null;
		FileDialog FDIn = null;
		FileDialog FDOut = null;

		try {
			// The source is checked before any output file is made, so a bad pick never leaves an
			// empty output behind.
			File file = new File(fXMLDir + fFileName);
			if ( ! file.exists())
				throw new IOException("Source file not found: " + fFileName);
			if ( ! file.isFile())
				throw new IOException(fFileName + " is directory, not file.");
			if ( ! file.canRead())
				throw new IOException("Can't read " + fFileName);

			FDOut = new FileDialog(new Frame(),"Write What File?",FileDialog.SAVE);
			FDOut.setDirectory(fXMLDir);
			// Offers the instruction file's name with its suffix swapped for getSuffix().
			FDOut.setFile(fFileNameNoSuffix + getSuffix());
			FDOut.show();
			String	outDir				= FDOut.getDirectory();	// directory of the file to write
			String	outFileName			= FDOut.getFile();		// file name of the file to write
			File	fileOut				= new File(outDir + outFileName);
			if (fileOut.isDirectory())
				throw new IOException("Need both directory and file name.");
			// Refuses a directory or a path without a parent before FileWriter creates or
			// truncates the file.
			if (fileOut.getParent() == null)
				throw new IOException("Can't write to null directory.");
			makeFileOut(fileOut);

			FDIn = new FileDialog(new Frame(),"Read What File of Parms Posted In?",FileDialog.LOAD);
			FDIn.setDirectory(fXMLDir);
			FDIn.show();
			fPathParmsPosted = FDIn.getDirectory() + FDIn.getFile();
		} catch (Exception e) {
			System.err.println(iTimeStamp.getString()+ iIAm + ".askUICommandOptions() Exception " + e);
			closeStreams();
			// Any failure while choosing files ends the process with status -1, after closing
			// whatever writer was opened.
			System.exit(-1);
		}
	} // askUICommandOptions()
	/**
	* Close the output stream of this instance.
	*/
	public void closeStreams() {
		if (fWriter != null)
			try { fWriter.close(); } catch (IOException ignore) { ; }
	}	// closeStreams()
	/**
	* Split a posted line into its '|' separated values.
	*/
	protected String[] getParameterValues (String value) {
		// StringTokenizer returns no tokens for an empty string; the single space keeps lines[0]
		// present for makeHeIn. Empty fields between '|' signs are dropped, so "a||b" gives {"a",
		// "b"}.
		if (value.length() < 1)
			value = " ";
		StringTokenizer valuesIn = new StringTokenizer(value,"|");
		String[] lines = new String[valuesIn.countTokens()];
		int q = 0;
		while (valuesIn.hasMoreElements()) {
			lines[q] = valuesIn.nextToken();
			q++;
		}
		return lines;
	} // getParameterValues
	/**
	* Receive the answer to the question of connecting to database.
	* @param ReplyIn true to connect
	*/
	public void getReply (boolean ReplyIn) {
		fTFConnectToDB = ReplyIn;
	}
	/**
	* Read the properties, ask for the files and, if wanted, connect to the database.
	*/
	public void initializeServlet(ServletConfig settings) {
		try {
			readPropertiesFile(getPropFileName());	// get Database Connection characteristics
			fDateFormat					= DateFormat.getDateInstance(DateFormat.LONG);

			askUICommandOptions();
			// The database question comes after the files are chosen, and the connection is made
			// only on a yes.
			askDBOption();
			if (fTFConnectToDB) { 
				connectToDB();
			}
		} catch (Exception e) {
			System.err.println(iTimeStamp.getString() + iIAm + " initialize() " + e);
			closeStreams();
			System.exit(-1);
		}
	}	// initialize()
	/**
	* Do main stuff.
	* @param args
	*/
	public static void main(String[] args) {
		String[] whoAmI = {
			"XMLServletPreview" 													// 0
		,	"v3.1"																	// 1
		,	"    (c) Copyright 1998-1999 Acme Widget Works, Ltd.    "				// 2
		,	"All Rights Reserved."													// 3
		};
		XMLServletPreview app = new XMLServletPreview();
		if (args.length < 1)
			app.sayAppName(whoAmI);

		// Main..
		app.service(args);
		app.closeStreams();
		System.exit(0);
	} // main()

	public void makeFileOut(File fileOutIsPathName) {
		try {
			fWriter		= new BufferedWriter(new FileWriter(fileOutIsPathName));
		} catch (IOException e) {
			System.err.println(iTimeStamp.getString() + iIAm + ".makeFileOut() Exception: " + e);
			System.exit(-1);
		}
	}	// makeFileOut()


	// forge He's from the file of parms posted in
	public He[] makeHeIn() {
		BufferedReader	aReader		= null;
		FileReader		aFileReader	= null;
		Vector	intro		= new Vector();
		intro.addElement(He.kPassword);
		Vector	lines		= new Vector();
		String	line		= null;
		int		howManyParms= 0;
		int		howManyLines= 0;
		try {
			aFileReader	= new FileReader(fPathParmsPosted);
			aReader		= new BufferedReader(aFileReader);
			while ((line = aReader.readLine()) != null) {
				howManyLines++;
				String[] lineIn = getParameterValues(line);
				// Only the first value of each line goes into the first He; all values stay in
				// lines for multiHe.
				intro.addElement(lineIn[0]);
				lines.addElement(lineIn);
				if (lineIn.length > howManyParms)
					howManyParms = lineIn.length;
			}
		}
		catch (Exception e) {
			System.err.println(iTimeStamp.getString() + iIAm + ".makeHeIn() Exception " + e);
			closeStreams();
			System.exit(-1);
		}
		He slave = new He(intro);
		// All first values form a single row. Example: lines "a|b", "c", "d|e|f" give one row "a",
		// "c", "d", with howManyParms 3.
		slave.setAnswersPerRow(howManyLines);
		// at least one He, even when the file of parms posted in is empty
		He[] slaves = new He[Math.max(howManyParms, 1)];
		slaves[0] = slave;
		// Slot 0 is already filled above; multiHe is needed only when some line has a second
		// value.
		if (howManyParms > 1)
			slaves = multiHe(lines,slaves);
		return slaves;
	} // makeHeIn()
	/**
	* Use accumulated information to merge <code>She</code>s with selected <code>He</code>s.
	* @param args command-line arguments
	*/
	public void service(String[] args) {
		initializeServlet(null);
		XMLInstruct instruction = serviceIn(args);
		if ( ! instruction.isGood())
			return;

		serviceOut(instruction);
	} // service()

    /**
     * Every HTTP request gets the same fixed text; no instruction file or parm is read on this
     * path.
     */
    public synchronized void service(
        HttpServletRequest			oReq
    ,	HttpServletResponse			oRes
    ) throws ServletException, IOException {
        ServletOutputStream sout = oRes.getOutputStream();
        
        sout.println("(c) Copyright 1998-1999 Acme Widget Works Ltd.  All Rights Reserved.");
        sout.println("Build Your Database Website with Our XML Team or Tools");
        sout.println("XML Outline | XML DB | XML Servlet");
        sout.println("support@acmewidget.example");
        sout.println("555-555-0100 | 555-555-0199");
        sout.println("http://acmewidget.example ");

    }

	/**
	* Gather the parms posted in and the <code>Sandwich</code> of the instruction file.
	*/
	public XMLInstruct serviceIn(String[] args) {
		    Sandwich sandwich = null;
		XMLInstruct instruction = new XMLInstruct();

		He[] hIn = makeHeIn(); if (hIn==null) hIn[0]=new He();
		instruction.setArrayParmsIn(hIn);

		try {
			// Parsed Sandwiches are cached by file name, so each instruction file is parsed only
			// once per instance.
			sandwich = fHashSandwich.getSandwich(fFileName);
			// not cached yet, parse it
			if (sandwich == null) {
				sandwich = pluckSandwich(fFileName);
				if (sandwich == null)
					throw new FrontException("can't parse " + fFileName);

				fHashSandwich.putSandwich(fFileName,sandwich);
			}
		} catch (Exception e) {
			System.err.println(iTimeStamp.getString() + iIAm + ".serviceIn() Exception: " + e);
			System.exit(-1);
		}
		instruction.setSandwich(sandwich);
		return instruction;
	} // serviceIn()
	/**
	* Merge each <code>She</code> with its <code>He</code>s into the output file.
	*/
	public void serviceOut(XMLInstruct instruction) {
		She she = null;

		String parmName = null;

		String cached = null;

		Sandwich sandwich = instruction.getSandwich();
		He[] hIn = instruction.getArrayParmsIn();
		Vector sheV = sandwich.getSheV();
		Vector heV = sandwich.getHeV();
		Enumeration sheEnumeration = sheV.elements();
		Enumeration heEnumeration = heV.elements();
		// pull & clothe zygote from File
		while (sheEnumeration.hasMoreElements()) {
			she	= (She)sheEnumeration.nextElement();
			// Templates are cached by getFindBy() only when fIsCacheTemplates is set; otherwise
			// the zygote is read again on every pass.
			cached		= (String)fHashable.get(she.getFindBy());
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
			she.setDeliverTo(fWriter);
			// heV runs in step with sheV: the n-th name belongs to the n-th She. An empty name
			// merges the She once with no He, or skips it when it is marked omit.
			parmName = (String)heEnumeration.nextElement();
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
		try {
			// Flushed but not closed; closing is left to closeStreams.
			fWriter.flush();
		} catch (IOException e) {
			System.err.println(iTimeStamp.getString() + iIAm + ".serviceOut() Exception " + e);
			System.exit(-1);
		}
	} // serviceOut()

} // XMLServletPreview class definition
