/*
 * Runs the desktop programs XMLServletPreview, XSLServletPreview and XMLServletDemo end to end on
 * the samples folder, writing each page into a temporary file and reading it back. run() sets the
 * fields and calls the steps in the order the programs need: read settings, name the instruction,
 * open the output, name the parameters file, answer the connect question, connect if asked, serve,
 * then close. The tests check rows pulled from the H2 samples, the page given when there is no
 * database, XSL output and the plain demo.
 */
package cerium.XML.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The desktop programs, with the answers of their dialogs set as the dialogs set them.
 */
public class PreviewTest {
    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    /** Runs aApp on the instruction with samples/parms.txt; returns the file it wrote. */
    String run(XMLServletPreview aApp, String aInstruct, boolean aConnectToDB) throws Exception {
        // The settings must be read first, because the fields set below override what they load.
        aApp.readPropertiesFile(aApp.getPropFileName());
        aApp.fXMLDir = "samples/";
        aApp.fFileName = aInstruct;
        File lOut = fFolder.newFile();
        aApp.makeFileOut(lOut);
        aApp.fPathParmsPosted = "samples/parms.txt";
        // This gives the answer the connect question's Yes/No dialog would give, without showing a
        // dialog.
        aApp.getReply(aConnectToDB);
        if (aConnectToDB) {
            aApp.connectToDB();
        }
        // An empty argument array is passed, so the posted answers come only from
        // fPathParmsPosted.
        aApp.serviceOut(aApp.serviceIn(new String[0]));
        aApp.closeStreams();
        // destroy runs only after connectToDB, because without a connection nothing was opened.
        if (aConnectToDB) {
            aApp.destroy();
        }
        // The file is decoded in the default charset, the same one used to write the answers.
        return new String(Files.readAllBytes(lOut.toPath()));
    }

    @Test
    public void xmlServletPreviewWritesThePartsOfEachKindPostedIn() throws Exception {
        String lPage = run(new XMLServletPreview(), "parts.xml", true);
        // parms.txt posts Q1 as Bolt|Nut: the rows of both kinds, bolts first
        assertTrue(lPage, lPage.contains("<TD>Carriage bolt</TD><TD>Bolt</TD><TD>120</TD></TR>\n"
                                         + "<TR><TD>3</TD><TD>Wing nut</TD>"));
        assertTrue(lPage, lPage.endsWith("</HTML>\n"));
    }

    @Test
    public void anEmptyFileOfParmsPostedInGivesOneHe() throws Exception {
        XMLServletPreview lApp = new XMLServletPreview();
        lApp.fPathParmsPosted = fFolder.newFile().getPath();
        // An empty parameters file still yields exactly one He, so the template is merged once.
        assertEquals(1, lApp.makeHeIn().length);
    }

    @Test
    public void withoutADatabaseTheQueryAnswersNoConnection() throws Exception {
        String lPage = run(new XMLServletPreview(), "parts.xml", false);
        // Without a connection, the query row shows zeros and the text "no connection".
        assertTrue(lPage, lPage.contains("<TR><TD>0</TD><TD>no connection</TD><TD>0</TD><TD></TD></TR>"));
    }

    @Test
    public void xslServletPreviewWritesTheStylesheetsHTML() throws Exception {
        String lPage = run(new XSLServletPreview(), "partsxsl.xml", true);
        assertTrue(lPage, lPage.contains("<TD>1</TD><TD>Hex bolt</TD><TD>Bolt</TD><TD>250</TD>"));
        assertTrue(lPage, lPage.contains("<TD>4</TD><TD>Lock nut</TD><TD>Nut</TD><TD>75</TD>"));
        // Finding no <PART> element shows that the XML was transformed, not copied through.
        assertFalse(lPage, lPage.contains("<PART>"));
    }

    @Test
    public void xmlServletDemoWritesThePoemOneLineARow() throws Exception {
        String lPage = run(new XMLServletDemo(), "poem.xml", false);
        assertTrue(lPage, lPage.startsWith("<POEM>\n<LINE>SHOULD you ask me, whence these stories?</LINE>\n"
                                           + "<LINE>Whence these legends and traditions,</LINE>\n"));
        assertTrue(lPage, lPage.endsWith("<LINE>Read this Song of Hiawatha!</LINE>\n</POEM>\n"));
        // Splitting on "<LINE>" gives one piece more than the number of tags, so subtracting one
        // counts the lines: 115.
        assertEquals(115, lPage.split("<LINE>").length - 1);
    }
}
