package cerium.XML.servlet;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * The merge rules the servlets and the desktop programs rest on: She holding a Zygote, merged with He answers.
 */
public class MergeTest {

    /** A He of rows of aAnswersPerRow answers, as pluckHeXML makes it. */
    static He he(int aAnswersPerRow, String... aAnswers) {
        He lHe = new He();
        lHe.setAnswersPerRow(aAnswersPerRow);
        // Answers go in row by row, aAnswersPerRow to a row.
        lHe.setAnswerVector(new Vector(Arrays.asList(aAnswers)));
        return lHe;
    }

    /** Merges the template with aHe, as serviceOut does with a cached template. */
    static String merge(String aTemplate, int aRepeatMin, int aRepeatMax, He aHe) {
        ByteArrayOutputStream lOut = new ByteArrayOutputStream();
        She lShe = new She();
        lShe.setString(aTemplate);
        lShe.setRepeatMin(aRepeatMin);
        lShe.setRepeatMax(aRepeatMax);
        lShe.setDeliverTo(lOut);
        lShe.merge(aHe);
        return lOut.toString();
    }

    @Test
    public void caretTakesTheAnswerOfItsNumber() {
        // Numbers count from 01 within a row: zqx02 takes the second answer, "two".
        assertEquals("<b>two</b> one.", merge("<b>zqx02</b> zqx01.", 1, 1, he(2, "one", "two")));
    }

    @Test
    public void aCharBeyondOneByteIsWrittenWhole() {
        // in the default charset, as the answers are written
        assertEquals(new String("\u03A9mega one".getBytes()), merge("\u03A9mega zqx01", 1, 1, he(1, "one")));
    }

    @Test
    public void heCountsItsRowsLessThePasswordAndTakesAnEmptyVector() {
        assertEquals(1, he(1, "one").countRows());
        // The vector always starts with He.kPassword, even with no answers, and countRows leaves
        // it out: one answer at one per row is one row.
        assertEquals(He.kPassword, he(1).asVector().elementAt(0));
    }

    @Test
    public void aHeTableFindsItsColumnsByName() {
        HeTable lTable = new HeTable("PARTS");
        lTable.addColumn(new HeColumn("PARTNO", java.sql.Types.INTEGER, 1));
        lTable.addColumn(new HeColumn("NAME", java.sql.Types.VARCHAR, 2));
        assertEquals(2, lTable.getOrdinalForColumnNamed("NAME"));
        assertEquals("PARTNO", lTable.getHeColumnNamed("PARTNO").fName);
    }

    @Test
    public void loneZAndShortAnswerVectorAreLeftAsTheCodeLeavesThem() {
        // a 'z' that starts no caret is written; a caret past the answers writes nothing;
        // a caret cut short by the end of the template is written as text
        assertEquals("zoo [] [one] zqx0", merge("zoo [zqx05] [zqx01] zqx0", 1, 1, he(1, "one")));
    }

    @Test
    public void repeatMinFillsEmptyRows() {
        // Two answers fill two rows, and a repeatMin of 4 adds two rows with a single space for
        // the answer; a repeatMax of 0 cuts nothing.
        assertEquals("[a][b][ ][ ]", merge("[zqx01]", 4, 0, he(1, "a", "b")));
    }

    @Test
    public void repeatMaxCutsRows() {
        // Six answers at two per row make three rows, and a repeatMax of 2 keeps the first two.
        assertEquals("[a1][b2]", merge("[zqx01zqx02]", 1, 2, he(2, "a", "1", "b", "2", "c", "3")));
    }

    @Test
    public void multiHePadsAShorterFieldWithItsLastValue() {
        HttpServletRequest lRequest = mock(HttpServletRequest.class);
        when(lRequest.getParameterValues("Q1")).thenReturn(new String[] {"a", "b", "c"});
        when(lRequest.getParameterValues("Q2")).thenReturn(new String[] {"x"});
        // Q1 has three values, so there are three He; Q2's one value "x" fills every row, and each
        // row holds one answer per field.
        He[] lHes = new XMLServlet().makeHeIn(lRequest);
        assertEquals(3, lHes.length);
        assertEquals(Arrays.asList(He.kPassword, "a", "x"), lHes[0].asVector());
        assertEquals(Arrays.asList(He.kPassword, "c", "x"), lHes[2].asVector());
        assertEquals(2, lHes[2].getAnswersPerRow());
    }
}
