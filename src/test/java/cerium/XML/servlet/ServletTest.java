package cerium.XML.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Test;

/**
 * XMLServlet and XSLServlet as the container joins them, on the shipped samples.
 */
public class ServletTest {
    protected XMLServlet fServlet;

    /** init as the container does, with web.xml's propFileName, or none. */
    XMLServlet start(XMLServlet aServlet, String aPropFileName) throws Exception {
        ServletConfig lConfig = mock(ServletConfig.class);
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
            when(lRequest.getParameterValues("Q" + (i + 1))).thenReturn(aQs[i]);
        }
        final ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
        HttpServletResponse lResponse = mock(HttpServletResponse.class);
        when(lResponse.getOutputStream()).thenReturn(new ServletOutputStream() {
            public void write(int b) { lBytes.write(b); }
            public boolean isReady() { return true; }
            public void setWriteListener(WriteListener aListener) { }
        });
        fServlet.service(lRequest, lResponse);
        return lBytes.toString();
    }

    static String[] q(String... aValues) {
        return aValues;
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
        assertTrue(ask("add.xml", q("Rivet"), q("101"), q("Pop rivet"), q("60")).contains("Parts added: 1"));
        assertTrue(ask("parts.xml", q("Rivet")).contains("<TD>101</TD><TD>Pop rivet</TD><TD>Rivet</TD><TD>60</TD>"));
    }

    @Test
    public void xmlServletEchoesAFieldGivenTwiceOncePerValue() throws Exception {
        start(new XMLServlet(), null);
        assertEquals("<P>Q1 a, Q2 c, Q3 , Q4 </P>\n<P>Q1 b, Q2 c, Q3 , Q4 </P>\n",
                     ask("echo.xml", q("a", "b"), q("c")));
    }

    @Test
    public void xmlServletAnswersWhatIsWrongWithTheRequest() throws Exception {
        start(new XMLServlet(), null);
        assertTrue(ask(null).contains("Need parameter XMLInstruct"));
        String lPage = ask("nothere.xml");
        assertTrue(lPage, lPage.contains("FileNotFoundException") && lPage.contains("nothere.xml"));
    }

    @Test
    public void xslServletTransformsTheMergedXMLIntoAnHTMLTable() throws Exception {
        start(new XSLServlet(), "XSLServletPreview");
        String lPage = ask("partsxsl.xml", q("Nut"));
        assertTrue(lPage, lPage.contains("<TD>3</TD><TD>Wing nut</TD><TD>Nut</TD><TD>400</TD>"));
        assertTrue(lPage, lPage.contains("<TD>4</TD><TD>Lock nut</TD>"));
        assertFalse(lPage, lPage.contains("<PART>"));
    }

    @Test
    public void xslServletAnswersAnInstructionWithNoStylesheet() throws Exception {
        start(new XSLServlet(), "XSLServletPreview");
        assertTrue(ask("echo.xml", q("a")).contains("XSL Document"));
    }
}
