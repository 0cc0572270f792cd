/*
 * Drives XMLServlet and XSLServlet as a container would, using Mockito: a mocked ServletConfig for
 * init, a mocked request carrying XMLInstruct and Q1..Qn, and a response whose output stream
 * collects the bytes in memory. fServlet holds the servlet started last, and the @After method
 * destroys it. The tests cover merging query rows into the parts list, adding rows, keeping a
 * BIGINT value, echoing a field with several values, error pages, settings that fail, templates
 * read again when caching is off, and XSL transforms.
 */
package cerium.XML.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.servlet.ServletConfig;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * XMLServlet and XSLServlet as the container joins them, on the shipped samples.
 */
public class ServletTest {
    protected XMLServlet fServlet;
    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    /** init as the container does, with web.xml's propFileName, or none. */
    XMLServlet start(XMLServlet aServlet, String aPropFileName) throws Exception {
        ServletConfig lConfig = mock(ServletConfig.class);
        // A null here stands for a web.xml with no propFileName.
        when(lConfig.getInitParameter("propFileName")).thenReturn(aPropFileName);
        aServlet.init(lConfig);
        fServlet = aServlet;
        return aServlet;
    }

    /** The answer to ?XMLInstruct=aInstruct&Q1=..&Q2=.., each Q given as its values. */
    String ask(String aInstruct, String[]... aQs) throws Exception {
        HttpServletRequest lRequest = mock(HttpServletRequest.class);
        when(lRequest.getParameter("XMLInstruct")).thenReturn(aInstruct);
        for (int i = 0; i < aQs.length; i++) {
            // Fields are numbered from 1, so aQs[0] answers Q1. Each array is all the values of
            // that field.
            when(lRequest.getParameterValues("Q" + (i + 1))).thenReturn(aQs[i]);
        }
        final ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
        HttpServletResponse lResponse = mock(HttpServletResponse.class);
        // Only write(int) holds data, and every byte lands in lBytes. isReady and setWriteListener
        // are stubbed only because ServletOutputStream requires them.
        when(lResponse.getOutputStream()).thenReturn(new ServletOutputStream() {
            public void write(int b) { lBytes.write(b); }
            public boolean isReady() { return true; }
            public void setWriteListener(WriteListener aListener) { }
        });
        fServlet.service(lRequest, lResponse);
        // The bytes are decoded in the default charset.
        return lBytes.toString();
    }

    /**
     * Turns varargs into an array, so a call reads as ask("x.xml", q("a", "b"), q("c")).
     */
    static String[] q(String... aValues) {
        return aValues;
    }

    /** XMLServletPreview.props with aFrom made aTo, in the temporary folder: its propFileName. */
    String settings(String aFrom, String aTo) throws Exception {
        String lSettings = new String(Files.readAllBytes(Paths.get("XMLServletPreview.props")));
        // String.replace leaves the text unchanged when aFrom isn't found, so a mistyped aFrom
        // silently keeps the shipped settings.
        Files.write(fFolder.getRoot().toPath().resolve("changed.props"), lSettings.replace(aFrom, aTo).getBytes());
        // The returned path has no ".props", as propFileName is given elsewhere
        // ("XSLServletPreview"). For example, it might be <folder>/changed.
        return fFolder.getRoot() + "/changed";
    }

    @After
    public void stop() {
        fServlet.destroy();
    }

    @Test
    public void xmlServletMergesThePartsListWithTheRowsOfItsQuery() throws Exception {
        start(new XMLServlet(), null);
        String lPage = ask("parts.xml", q("Bolt"));
        assertTrue(lPage, lPage.startsWith("<HTML>"));
        assertTrue(lPage, lPage.contains("<TR><TD>1</TD><TD>Hex bolt</TD><TD>Bolt</TD><TD>250</TD></TR>\n"
                                         + "<TR><TD>2</TD><TD>Carriage bolt</TD>"));
        assertFalse(lPage, lPage.contains("Wing nut"));
        assertTrue(lPage, lPage.endsWith("</HTML>\n"));
    }

    @Test
    public void xmlServletAddsAPartThatTheListThenShows() throws Exception {
        start(new XMLServlet(), null);
        // The answers go in as Q1 kind, Q2 number, Q3 name, Q4 count. The list below shows them as
        // number, name, kind, count.
        assertTrue(ask("add.xml", q("Rivet"), q("101"), q("Pop rivet"), q("60")).contains("Parts added: 1"));
        // a quote in an answer is part of its value, not of the query
        assertTrue(ask("add.xml", q("Rivet"), q("102"), q("Tinner's rivet"), q("30")).contains("Parts added: 1"));
        String lPage = ask("parts.xml", q("Rivet"));
        // The two rivets come back in ascending part number, 101 then 102.
        assertTrue(lPage, lPage.contains("<TD>101</TD><TD>Pop rivet</TD><TD>Rivet</TD><TD>60</TD></TR>\n"
                                         + "<TR><TD>102</TD><TD>Tinner's rivet</TD><TD>Rivet</TD><TD>30</TD>"));
    }

    @Test
    public void aBigintAnswerKeepsItsValue() throws Exception {
        start(new XMLServlet(), null);
        // 5000000000 is above the largest int (2147483647), so any step that read it as an int
        // would change it.
        Files.write(fFolder.getRoot().toPath().resolve("big.sql"), "SELECT CAST(zqx01 AS BIGINT)".getBytes());
        fServlet.fSQLDir = fFolder.getRoot() + "/";
        // Element 0 of the answer vector is He.kPassword, so the first answer sits at index 1.
        He lHe = fServlet.pluckHeXML("big.sql", MergeTest.he(1, "5000000000"));
        assertEquals("5000000000", lHe.asVector().elementAt(1));
    }

    @Test
    public void xmlServletEchoesAFieldGivenTwiceOncePerValue() throws Exception {
        start(new XMLServlet(), null);
        // Q1 has two values, so the page has two rows. The shorter Q2 repeats its last value "c",
        // and the absent Q3 and Q4 come out empty.
        assertEquals("<P>Q1 a, Q2 c, Q3 , Q4 </P>\n<P>Q1 b, Q2 c, Q3 , Q4 </P>\n",
                     ask("echo.xml", q("a", "b"), q("c")));
    }

    @Test
    public void xmlServletAnswersWhatIsWrongWithTheRequest() throws Exception {
        start(new XMLServlet(), null);
        assertTrue(ask(null).contains("Need parameter XMLInstruct"));
        String lPage = ask("nothere.xml");
        // The error page names both the exception and the instruction that was asked for.
        assertTrue(lPage, lPage.contains("FileNotFoundException") && lPage.contains("nothere.xml"));
        // the page shows the name as it was asked for
        assertTrue(ask("Q&A.xml").contains("Q&amp;A.xml"));
    }

    @Test
    public void settingsThatFailLeaveTheContainerRunning() throws Exception {
        // Settings that can't be found don't make init throw; each request answers with the
        // failure instead.
        start(new XMLServlet(), "NoSuchSettings");
        assertTrue(ask("parts.xml", q("Bolt")).contains("FileNotFoundException"));
        // The first servlet is destroyed here because start replaces fServlet, and @After destroys
        // only the last one.
        fServlet.destroy();
        // no database behind the URL: the query answers its failure
        start(new XMLServlet(), settings("jdbc:h2:mem:", "jdbc:nothere:"));
        assertTrue(ask("parts.xml", q("Bolt")).contains("<TR><TD>0</TD><TD>0</TD><TD>0</TD>"));
    }

    @Test
    public void withCacheTemplatesNATemplateIsReadAgainForEachRequest() throws Exception {
        Path lTemplate = fFolder.getRoot().toPath().resolve("echo.html");
        Files.copy(Paths.get("samples/echo.html"), lTemplate);
        // Both settings are replaced in one string, so this needs them next to each other and in
        // this order in XMLServletPreview.props. Otherwise nothing is changed.
        start(new XMLServlet(), settings("CacheTemplates=Y\nTemplateDir=samples/",
                                         "CacheTemplates=N\nTemplateDir=" + fFolder.getRoot() + "/"));
        assertTrue(ask("echo.xml", q("a")).startsWith("<P>Q1 a,"));
        Files.write(lTemplate, "<P>Edited zqx01</P>\n".getBytes());
        // The edited copy shows up on the very next request, which proves the template was read
        // again rather than cached.
        assertEquals("<P>Edited a</P>\n", ask("echo.xml", q("a")));
    }

    @Test
    public void xslServletTransformsTheMergedXMLIntoAnHTMLTable() throws Exception {
        // Uses the XSLServletPreview settings instead of the XMLServlet defaults.
        start(new XSLServlet(), "XSLServletPreview");
        String lPage = ask("partsxsl.xml", q("Nut"));
        assertTrue(lPage, lPage.contains("<TD>3</TD><TD>Wing nut</TD><TD>Nut</TD><TD>400</TD>"));
        assertTrue(lPage, lPage.contains("<TD>4</TD><TD>Lock nut</TD>"));
        assertFalse(lPage, lPage.contains("<PART>"));
    }

    @Test
    public void xslServletAnswersAnInstructionWithNoStylesheet() throws Exception {
        start(new XSLServlet(), "XSLServletPreview");
        // echo.xml names no stylesheet, and the answer mentions "XSL Document" instead of failing
        // silently.
        assertTrue(ask("echo.xml", q("a")).contains("XSL Document"));
    }
}
