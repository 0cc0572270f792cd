/*
 * Serves HTTP requests by reading an XML instruction file named by the XMLInstruct request
 * parameter, pairing each FRONT template with its BACK name, and writing the merged text to the
 * response. At init, the .props file is read into fields for directories, flags and pool settings,
 * and a ConnectionPool is then built from them. Requests borrow and return connections through
 * getDBConnection and giveBackDBConnection. Each request runs serviceIn, which takes the Sandwich
 * from fHashSandwich or parses it with pluckSandwich and builds the He array from form parameters
 * Q1, Q2, and so on. It then runs serviceOut, which merges each template with either the form
 * values (BACK of echo) or the answer of an .sql query run by pluckHeXML. Parsed Sandwiches and,
 * with CacheTemplates=Y, template text stay in instance tables that every request to this servlet
 * shares.
 */
package cerium.XML.servlet;

import cerium.visualInterface.AboutDialog;

import com.ibm.xml.parser.Parser;
import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parser.TXElement;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.NodeList;

/**
 *  Class <code>XMLServlet</code> links an HTML parts list template to SQL.
 *
 *	Properties read from the .props file:
 *	JDBCdriver
 *	Database
 *	User
 *	Using
 *	TemplatesXML
 *	CacheTemplates
 *	TemplateDir
 *	XMLDir
 *	SQLDir
 *	TextDir
 *	ConnectionPoolMin
 *	ConnectionPoolMax
 *	ConnectionMaxUseCount
 *	ConnectionMaxIdleMinutes
 */
public class XMLServlet extends HttpServlet {
    /**
     * Directory names set by readPropertiesFile, which reads them in this order and stops at the
     * first missing one, so that one and every later one stay null.
     */
    protected String fTemplateDir;
    protected String fXMLDir;
    protected String fSQLDir;
    protected String fTextDir;
    /**
     * True only when TemplatesXML is exactly Y; getSuffix then returns .xml instead of .html.
     */
    public boolean fIsXMLTemplate;
    /**
     * True only when CacheTemplates is exactly Y; serviceOut then keeps each template's text in
     * fHashable, keyed by getFindBy().
     */
    public boolean fIsCacheTemplates;
    protected String fFileName;
    protected String fFileNameNoSuffix;
    protected final String kSuffixOutHTML = ".html";
    protected final String kSuffixOutXML = ".xml";

    /* application specific */
    protected final String kPropFileXML = "XMLServletPreview";
    /**
     * Alternative default base name; getPropFileName in this class returns kPropFileXML instead.
     */
    protected final String kPropFileXSL = "XSLServletPreview";
    protected AboutDialog fAboutDialog;
    protected String fPathParmsPosted;
    /**
     * Created anew by each connectToDB call; it stays null when the property file cannot be
     * loaded, because connectToDB is then never reached.
     */
    protected ConnectionPool fConnectionPool;
    /**
     * Pool limits are kept as raw property strings; connectToDB parses them with Integer.parseInt,
     * so a missing or non-numeric value makes the connect fail with a NumberFormatException.
     */
    protected String fConnectionPoolMin;
    protected String fConnectionPoolMax;
    protected String fConnectionMaxUseCount;
    protected String fConnectionMaxIdleMinutes;
    protected String fJDBCdriver;
    protected String fDatabase;
    protected String fDBUser;
    protected String fDBUserPassword;
    /**
     * When false, pluckHeXML skips the database and returns a fixed three-value answer instead of
     * running the query.
     */
    public boolean fTFConnectToDB = true;
    /** Property file name */
    protected String fPropFileName;
    /**
     * Medium-length date format of the default locale, set in initializeServlet and used to render
     * DATE columns in pluckHeXML.
     */
    protected DateFormat fDateFormat;
    /**
     * Parsed Sandwiches keyed by the XMLInstruct parameter value, filled by serviceIn on the first
     * request for each name.
     */
    protected HashSandwich fHashSandwich;
    /**
     * Template text keyed by She.getFindBy(); serviceOut fills it only when fIsCacheTemplates is
     * true.
     */
    protected Hashtable fHashable;
    /**
     * Every log line starts with iTimeStamp.getString() followed by the label in iIAm.
     */
    protected MessageTime iTimeStamp;
    protected String iIAm;

    protected final String kSHE = "FRONT";
    protected final String kHE = "BACK";

    /**
     * Creates only the caches and the log prefix; the properties and the pool come later, from
     * init.
     */
    public XMLServlet() {
        super();
        fHashSandwich = new HashSandwich();
        fHashable = new Hashtable();
        iTimeStamp = new MessageTime();
        iIAm = "XMLServlet";
    }

    protected void askUICommandOptions() {
    }

    /**
     *   connectToDB
     */
    protected synchronized void connectToDB() throws Exception {
        // The pool fields are copied in before initialize(), so readPropertiesFile must already
        // have run; parseInt throws on null or non-numeric strings, and that lands in the catch
        // below.
        try {
            fConnectionPool = new ConnectionPool();
            fConnectionPool.fJDBCdriver = fJDBCdriver;
            fConnectionPool.fDatabase = fDatabase;
            fConnectionPool.fDBUser = fDBUser;
            fConnectionPool.fDBUserPassword = fDBUserPassword;
            fConnectionPool.fConnectionPoolMin =
                Integer.parseInt(fConnectionPoolMin);
            fConnectionPool.fConnectionPoolMax =
                Integer.parseInt(fConnectionPoolMax);
            fConnectionPool.fConnectionMaxUseCount =
                Integer.parseInt(fConnectionMaxUseCount);
            fConnectionPool.fConnectionMaxIdleMinutes =
                Integer.parseInt(fConnectionMaxIdleMinutes);
            fConnectionPool.initialize();
        } catch (Exception e) {
            // Hints are printed and the exception is then rethrown, so initializeServlet logs it a
            // second time.
            System.err.println("Can't connect to your Database Manager.");
            System.err.println("Is the Database Manager started?");
            System.err.println("Has XMLServlet loaded your .props file?");
            System.err.println("Have you listed your JDBC drivers in the .props file?");
            System.err.println(iTimeStamp.getString() + iIAm
                               + ".connectToDB()" + e);
            throw e;
        }
    }

    /**
     *   destroy
     */
    public void destroy() {
        // If the pool was never created, the destroy call throws, and the catch only logs it;
        // super.destroy() still runs in finally.
        try {
            fConnectionPool.destroy();
            trace(" goodbye...");
        } catch (Exception e) {
            System.err.println(iTimeStamp.getString() + iIAm
                               + ".destroy():" + e);
            // SQL failures also print their SQLState.
            if (e instanceof SQLException) {
                System.err.println("SQLState: "
                                   + ((SQLException)e).getSQLState());
            }
        } finally {
            super.destroy();
        }
    }

    /**
     * Borrows a pooled connection; a caller hands it back with giveBackDBConnection, as pluckHeXML
     * does.
     */
    public Connection getDBConnection() {
        return fConnectionPool.getConnection();
    }

    /**
     *   getPropFileName returns default property file name.
     *   Needs if servlet container is setup without propFileName parameter.
     */
    protected String getPropFileName() {
        // Subclasses can override this default; initializeServlet falls back to it when the
        // propFileName init parameter is missing or empty.
        return kPropFileXML;
    }

    /**
     *   getSuffix returns the filename suffix.
     */
    protected String getSuffix() {
        // Example: TemplatesXML=Y gives .xml, while any other value, including lowercase y, gives
        // .html.
        String lTmplSuffix = kSuffixOutHTML;
        if (fIsXMLTemplate) {
            lTmplSuffix = kSuffixOutXML;
        }
        return lTmplSuffix;
    }

    /**
     * Returns a connection obtained from getDBConnection to the pool.
     */
    public void giveBackDBConnection(Connection con) {
        fConnectionPool.giveBackConnection(con);
    }

    /**
     *   init.
     */
    public void init(javax.servlet.ServletConfig sc) throws ServletException {
        // super.init keeps the config; any exception from initializeServlet is logged rather than
        // rethrown, so no ServletException reaches the container.
        super.init(sc);
        try {
            initializeServlet(sc);
        } catch (Exception e) {
            System.err.println(iTimeStamp.getString() + iIAm
                               + ".init() " + e);
        }
    }

    /**
     *   initializeServlet reads the property file and connects to the database.
     */
    public void initializeServlet(ServletConfig servletConfig) {
        // The init parameter propFileName wins when it is present and nonempty: propFileName=shop
        // loads shop.props, while a missing or empty parameter loads XMLServletPreview.props.
        String lPropFileName = getPropFileName();
        // Set before anything can fail, so fDateFormat exists even if reading the properties
        // fails.
        fDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        try {
            if (servletConfig != null) {
                lPropFileName = servletConfig.getInitParameter("propFileName");
            }
            if (lPropFileName == null
                    || lPropFileName.length() < 1) {
                lPropFileName = getPropFileName();
            }
            // The order matters because connectToDB reads the pool fields that readPropertiesFile
            // sets; if the .props file cannot be opened, the exception skips connectToDB.
            readPropertiesFile(lPropFileName);
            connectToDB();
        } catch (Exception e) {
            System.err.println(iTimeStamp.getString() + iIAm
                               + " initialize() " + e);
        }
    }

    /**
     * Array holding a single He made with the no-argument constructor, for callers that have no
     * request.
     */
    public He[] makeHeIn() {
        return new He[]{
                   new He()};
    }

    /**
     *   Put HTML name-value pairs into He.
     *   this will hold user input from the HTML form, parameters Q1, Q2, ...
     * @return He
     * @param request HttpServletRequest
     */
    public He[] makeHeIn(HttpServletRequest request) {
        // The first He gets He.kPassword followed by the first value of each Q parameter, while
        // lOtherValues keeps every full value array for multiHe.
        Vector lKeyPairs = new Vector();
        lKeyPairs.addElement(He.kPassword);
        String[] lValues = null;
        Vector lOtherValues = new Vector();
        int i = 0;
        int lMaxValues = 0;
        //      <SELECT NAME=gender> <OPTION>male <OPTION>female </SELECT>
        //      Name Of Input <Input Name="FirstName" Size=50>
        //
        for (i = 1; ;
        i++) {
            // Parameters are read from Q1 upward until the first absent name, for which
            // getParameterValues returns null, so Q1 and Q3 without Q2 yields only Q1.
            lValues = request.getParameterValues("Q" + i);
            if (lValues == null) {
                break;
            }
            lKeyPairs.addElement(lValues[0]);
            lOtherValues.addElement(lValues);
            if (lValues.length > lMaxValues) {
                lMaxValues = lValues.length;
            }
        }
        // The loop leaves i one past the last parameter found: with Q1 and Q2 present, i ends at 3
        // and the decrement gives the count 2.
        i--;
        He lHe = new He(lKeyPairs);
        lHe.setAnswersPerRow(i);
        // at least one He, even when the form sends no Q parameters
        He[] lHeArray = new He[Math.max(lMaxValues, 1)];
        // Example: Q1=a,b,c and Q2=x give lMaxValues 3 and an array of length three whose index 0
        // is built from [kPassword, a, x].
        lHeArray[0] = lHe;
        // Only multi-valued parameters need more elements; with single values the array stays at
        // length one.
        if (lMaxValues > 1) {
            lHeArray = multiHe(lOtherValues, lHeArray);
        }
        return lHeArray;
    }

    /**
     *   multiHe fills the rest of the He array, one He per value index,
     *   from the Vector of parameter value arrays made by makeHeIn().
     *   Shorter value arrays are padded with their last value.
     */
    protected He[] multiHe(Vector v, He[] aHeArray) {
        // Builds a grid lValues[parameter][valueIndex] padded to the array length, then reads it
        // column by column, so element i gets value i of every parameter. For Q1=a,b,c and Q2=x
        // the grid is [[a,b,c],[x,x,x]], element 1 gets [b,x] and element 2 gets [c,x]. Index 0 is
        // left as makeHeIn set it, and unlike that element these Vectors do not start with
        // He.kPassword.
        Enumeration en = v.elements();
        // answers comes from getAnswersPerRow on the first element, which makeHeIn set to the
        // number of Q parameters found, and that is also the number of arrays in v.
        int answers = aHeArray[0].getAnswersPerRow();
        int size = aHeArray.length; // max number answers
        String[] subA = new String[size];
        Vector ansV;
        int i = 0;
        int j = 0;
        String[] vec;
        String[][] lValues = new String[answers][size];
        i = 0;
        while (en.hasMoreElements()) {
            vec = (String[]) en.nextElement();
            for (j = 0;
                    j < vec.length;
                    j++) {
                subA[j] = vec[j];
            }
            // init rest of row with the last value of this parameter
            for (j = vec.length;
                    j < size;
                    j++) {
                subA[j] = vec[vec.length - 1];
            }
            for (j = 0;
                    j < subA.length;
                    j++) {
                lValues[i][j] = subA[j];
            }
            // separate array for each row
            subA = new String[size];
            i++;
        }
        // Each element from index 1 on is built from column i of the grid, one value per parameter
        // in Q order.
        ansV = new Vector(answers);
        for (i = 1;
                i < aHeArray.length;
                i++) {
            for (j = 0;
                    j < answers;
                    j++) {
                ansV.addElement(lValues[j][i]);
            }
            aHeArray[i] = new He(ansV);
            aHeArray[i].setAnswersPerRow(answers);
            // create new answer vector for new row of table
            ansV = new Vector(answers);
        }
        return aHeArray;
    }

    /**
     *   pairEm called by serviceOut
     */
    protected void pairEm(She aShe, He aHe) {
        // With a null He the template is merged alone unless isOmit() is true. An omit template
        // paired with an He whose isNoneFound() is true writes nothing, and every other case
        // merges the template with the He.
        if (aHe == null) {
            if (!aShe.isOmit()) {
                aShe.merge();
            }
            return;
        }
        if (aHe.isNoneFound()
                && aShe.isOmit()) {
            return;
        }
        aShe.merge(aHe);
    }

    /**
     *   pluckContentType returns the text of the last CONTENT-TYPE element.
     */
    protected String pluckContentType(TXDocument aDocument) {
        // Returns null when there is no root element or no CONTENT-TYPE element, and pluckSandwich
        // then uses text/html.
        String lContType = null;
        TXElement lLayer0 = (TXElement) aDocument.getDocumentElement();
        if (lLayer0 == null) {
            return lContType;
        }
        // getElementsByTagName searches every descendant of the root, so a CONTENT-TYPE at any
        // depth counts, and each match overwrites the previous one.
        NodeList xContType = lLayer0.getElementsByTagName("CONTENT-TYPE");
        int i = 0;
        int xSize = xContType.getLength();
        TXElement lElement = null;
        for (i = 0;
                i < xSize;
                i++) {
            lElement = (TXElement) xContType.item(i);
            lContType = lElement.getText().trim();
        }
        return lContType;
    }

    /**
      *   pluckHeXML makes He from an .sql file.
      *   sends .sql file thru She, each caret a parameter of the query,
      *   runs the query and sends the SQL answer back as Vector
      *   with one value per column for each row.
      */
    protected He pluckHeXML(String aSQLFileName, He frontHe) {
        String lData = "";

        He lHe = new He();
        Vector ansV = new Vector();
        // Without a database the answer is three fixed strings, the same width that the error
        // paths below use.
        if (!fTFConnectToDB) {
            lHe.setAnswersPerRow(3);
            ansV.addElement("0");
            ansV.addElement("no connection");
            ansV.addElement("0");
            lHe.setAnswerVector(ansV);
            return lHe;
        }
        // create the query: each caret becomes a parameter holding its answer
        She lShe = new She(fSQLDir, aSQLFileName);
        // readZygote loads the .sql text from fSQLDir; the She is then pointed at the
        // StringWriter, so the text it delivers collects in s and becomes the statement.
        lShe.readZygote();
        StringWriter s = new StringWriter();
        lShe.setDeliverTo(s);
        lShe.setToWriter();
        Vector lAnswers = frontHe.asVector();
        Vector lParms = new Vector();
        // The value toNextCaret returns indexes the answer Vector and 0 ends the loop: with an
        // answer Vector of size 2, a value of 1 binds element 1, while a value of 5 binds an empty
        // string.
        for (int lCaret; (lCaret = lShe.getZygote().toNextCaret()) != 0; ) {
            s.write("?");
            // a caret past the answers is empty, as a merge leaves it
            lParms.addElement(lCaret < lAnswers.size() ? lAnswers.elementAt(lCaret) : "");
        }
        String lSQL = s.toString();
        ResultSet rs = null;
        ResultSetMetaData rsmd = null;
        int typetype = 0;
        // The answer Vector starts with He.kPassword, followed by the cells row by row and, within
        // a row, column by column.
        ansV.addElement(He.kPassword);
        java.sql.Time sqlTime = null;
        Date sqlDate = null;
        java.sql.Timestamp sqlTimestamp;
        java.math.BigDecimal bigDecimal;
        PreparedStatement stmt = null;
        Connection con = null;
        String lErrorCode;
        try {
            // The bind values are set as strings in caret order, starting at JDBC index 1.
            con = getDBConnection();
            stmt = con.prepareStatement(lSQL);
            for (int k = 0; k < lParms.size(); k++) {
                stmt.setString(k + 1, (String) lParms.elementAt(k));
            }
            // execute() accepts both queries and updates; getResultSet returns null when the
            // statement produced an update count instead of rows.
            stmt.execute();
            rs = stmt.getResultSet();
            if (rs == null) {
                // An update gives three cells, the update count then 0 and 0, so an UPDATE that
                // touches 4 rows yields kPassword, 4, 0, 0.
                lHe.setAnswersPerRow(3);
                ansV.addElement((new Integer(stmt.getUpdateCount()))
                                .toString());
                ansV.addElement("0");
                ansV.addElement("0");
                stmt.close();
                giveBackDBConnection(con);
                lHe.setAnswerVector(ansV);
                return lHe;
            } // end if - no result set, e.g. an update
            // Each row adds one cell per column; cols is raised by one because JDBC numbers
            // columns from 1.
            rsmd = rs.getMetaData();
            int cols = rsmd.getColumnCount();
            lHe.setAnswersPerRow(cols);
            cols = cols + 1; //j starts at 1
            while (rs.next()) {
                for (int j = 1;
                        j < cols;
                        j++) {
                    // Each cell is turned into text according to its SQL type, and types not
                    // listed become an empty string.
                    typetype = rsmd.getColumnType(j);
                    switch (typetype) {
                    case java.sql.Types.BIT:
                    case java.sql.Types.TINYINT:
                        lData = new Byte(rs.getByte(j)).toString();
                        break;
                    case java.sql.Types.BIGINT:
                        lData = Long.toString(rs.getLong(j));
                        break;
                    case java.sql.Types.BINARY:
                    case java.sql.Types.VARBINARY:
                    case java.sql.Types.LONGVARBINARY:
                        // Binary columns are decoded with the platform default charset.
                        byte[] by = rs.getBytes(j);
                        if (by == null) {
                            lData = "";
                        } else {
                            lData = new String(by);
                        }
                        break;
                    case java.sql.Types.NULL:
                        lData = "";
                        break;
                    case java.sql.Types.CHAR:
                    case java.sql.Types.VARCHAR:
                    case java.sql.Types.LONGVARCHAR:
                        lData = rs.getString(j);
                        break;
                    case java.sql.Types.DECIMAL:
                    case java.sql.Types.NUMERIC:
                        // Asks the driver for two digits after the decimal point; a SQL NULL gives
                        // an empty string.
                        bigDecimal = rs.getBigDecimal(j, 2);
                        lData = (bigDecimal == null) ? "" : bigDecimal.toString();
                        break;
                    case java.sql.Types.INTEGER:
                    case java.sql.Types.SMALLINT:
                        lData = Integer.toString(rs.getInt(j));
                        break;
                    case java.sql.Types.DOUBLE:
                    case java.sql.Types.FLOAT:
                        lData = Double.toString(rs.getDouble(j));
                        break;
                    case java.sql.Types.REAL:
                        lData = new Float(rs.getFloat(j)).toString();
                        break;
                    case java.sql.Types.DATE:
                        // DATE text follows fDateFormat and therefore the default locale, while
                        // TIME and TIMESTAMP use their toString forms.
                        sqlDate = rs.getDate(j);
                        if (sqlDate == null) {
                            lData = "";
                        } else {
                            lData = fDateFormat.format(sqlDate);
                        }
                        break;
                    case java.sql.Types.TIME:
                        sqlTime = rs.getTime(j);
                        lData = (sqlTime == null) ? "" : sqlTime.toString();
                        break;
                    case java.sql.Types.TIMESTAMP:
                        sqlTimestamp = rs.getTimestamp(j);
                        lData = (sqlTimestamp == null) ? "" : sqlTimestamp.toString();
                        break;
                    default:
                        lData = "";
                        break;
                    } // end switch case TYPE check typetype
                    // Only the string getters can return null here, so a NULL CHAR or VARCHAR
                    // becomes a single space, while other nulls were already turned into empty
                    // strings.
                    if (lData == null) {
                        lData = " ";
                    }
                    ansV.addElement(lData);
                } // end j for
            } // end resulSet.next
        } catch (SQLException e) {
            // An SQL error appends three cells: 0, the vendor error code and the SQLState. Any
            // rows already collected stay ahead of them in ansV, and the answers per row are reset
            // to 3.
            lHe.setAnswersPerRow(3);
            ansV.addElement("0");
            lErrorCode = ((new Integer(e.getErrorCode())).toString());
            ansV.addElement(lErrorCode);
            lErrorCode = e.getSQLState();
            ansV.addElement(lErrorCode);
        } catch (Exception e) {
            // Any other exception inside the query block is logged and appends three zeros.
            System.err.println(iTimeStamp.getString() + iIAm
                               + ".pluckBack() Exception "
                               + e);
            lHe.setAnswersPerRow(3);
            ansV.addElement("0");
            ansV.addElement("0");
            ansV.addElement("0");
        }
        // Cleanup runs after success and after both caught error paths; exceptions while closing
        // or returning the connection are ignored.
        try {
            if (stmt != null) {
                stmt.close();
            }
            giveBackDBConnection(con);
        } catch (Exception ee) {
        }
        lHe.setAnswerVector(ansV);
        return lHe;
    }

    /**
     *   pluckSandwich collects the FRONT templates as She into sV
     *   and the BACK names into hV.
     */
    protected void pluckSandwich(TXDocument xDocument, Vector sV, Vector hV) {
        // FRONT and BACK elements are paired by position, the j-th FRONT with the j-th BACK; when
        // their counts differ nothing is added and both Vectors stay as they were.
        TXElement lElement = null;
        TXElement lLayer0 = (TXElement) xDocument.getDocumentElement();
        if (lLayer0 == null) {
            return;
        }
        NodeList xFront = lLayer0.getElementsByTagName("FRONT");
        NodeList xBack = lLayer0.getElementsByTagName("BACK");
        int xSize = xFront.getLength();
        if (xSize != xBack.getLength()) {
            return;
        }
        int j = 0;
        String lBackName = null;
        String cc = null;
        for (j = 0;
                j < xSize;
                j++) {
            lElement = (TXElement) xFront.item(j);
            // The FRONT text is a template file name resolved under fTemplateDir.
            She lShe = new She(fTemplateDir, lElement.getText().trim());
            // For REPEATMIN, negatives become 1, values over 1000 become 1000, and a missing or
            // non-numeric attribute gives 1, so -3 becomes 1 and 5000 becomes 1000.
            cc = lElement.getAttribute("REPEATMIN");
            try {
                int loopLimit = Integer.parseInt(cc);
                if (loopLimit < 0) {
                    loopLimit = 1;
                }
                if (loopLimit > 1000) {
                    loopLimit = 1000;
                }
                lShe.setRepeatMin(loopLimit);
            } catch (Exception cce) {
                lShe.setRepeatMin(1);
            }
            // For REPEATMAX, negatives become 0, values over 1000 become 1000, and a value that
            // cannot be parsed gives 0. A positive max below the min is raised to the min, so
            // REPEATMIN=5 with REPEATMAX=2 gives a max of 5, while a max of 0 stays 0.
            cc = lElement.getAttribute("REPEATMAX");
            try {
                int loopLimit = Integer.parseInt(cc);
                if (loopLimit < 0) {
                    loopLimit = 0;
                }
                if (loopLimit > 1000) {
                    loopLimit = 1000;
                }
                if (loopLimit > 0
                        && lShe.getRepeatMin() > loopLimit) {
                    lShe.setRepeatMax(lShe.getRepeatMin());
                } else {
                    lShe.setRepeatMax(loopLimit);
                }
            } catch (Exception cce) {
                lShe.setRepeatMax(0);
            }
            sV.addElement(lShe);
            // The BACK text is an .sql file name for pluckHeXML, the word echo, or empty, and
            // serviceOut handles each of these differently.
            lElement = (TXElement) xBack.item(j);
            lBackName = lElement.getText().trim();
            hV.addElement(lBackName);
        }
    }

    /**
     *
     * @return Sandwich
     * @param aFileName String
     * @exception Exception
     */
    protected Sandwich pluckSandwich(String aFileName) throws Exception {
        // Parses XMLDir/aFileName into a Sandwich holding the She list, the BACK names, the
        // stylesheet text and the content type. It returns null when the parser gives no document,
        // and serviceIn turns that into a FrontException.
        Sandwich lSandwich = null;
        Vector sV = new Vector();
        Vector hV = new Vector();
        TXDocument w;
        String lContType = " ";
        Sandwich sandwich = null;

        String url = "file:///"
                     + fXMLDir
                     + aFileName;
        // Canonical paths resolve .. segments and links, so a name such as ../x.xml that points
        // outside XMLDir is rejected with FileNotFoundException.
        File lFile = new File(fXMLDir, aFileName);
        // the instruction file stays inside XMLDir
        if (!lFile.getCanonicalFile().toPath().startsWith(new File(fXMLDir, "").getCanonicalFile().toPath())) {
            throw new FileNotFoundException(aFileName);
        }
        FileInputStream fs = new FileInputStream(lFile);
        w = new Parser(url).readStream(fs);
        if (w == null) {
            return lSandwich;
        }
        pluckSandwich(w, sV, hV);
        if (sV.size() != hV.size()) {
            return lSandwich;
        }
        String lStyleSheetName = pluckStyleSheetName(w);
        String lStyleSheet = readStyleSheet(lStyleSheetName);
        lContType = pluckContentType(w);
        // Without a CONTENT-TYPE element the Sandwich gets text/html.
        if (lContType == null) {
            lContType = "text/html";
        }
        sandwich = new Sandwich();
        sandwich.putSheV(sV);
        sandwich.putHeV(hV);
        sandwich.putStyleSheet(lStyleSheet); // may not need
        sandwich.putContentType(lContType);
        pluckContentType(w);
        return sandwich;
    }

    /**
     *   pluckStyleSheetName.
     */
    protected String pluckStyleSheetName(TXDocument aDocument) {
        // Returns an empty string when there is no root or no STYLESHEET element; otherwise it
        // returns the trimmed text of the last one found, which readStyleSheet loads from XMLDir.
        String lStyleSheetName = "";
        TXElement lLayer0 = (TXElement) aDocument.getDocumentElement();
        if (lLayer0 == null) {
            return lStyleSheetName;
        }
        NodeList xStyleSheet = lLayer0.getElementsByTagName("STYLESHEET");
        int i = 0;
        int xSize = xStyleSheet.getLength();
        TXElement lStylesheet = null;
        for (i = 0;
                i < xSize;
                i++) {
            lStylesheet = (TXElement) xStyleSheet.item(i);
            lStyleSheetName = lStylesheet.getText().trim();
        }
        return lStyleSheetName;
    }

    /**
     * Loads the name plus .props, relative to the working directory. A file that cannot be opened
     * is rethrown, while a missing required key is only logged.
     */
    protected void readPropertiesFile(String lPropFileName) throws Exception {
        Properties properties = new Properties();
        try {
            properties.load(new FileInputStream(lPropFileName
                                                + ".props"));
        } catch (Exception e) {
            System.err.println("Cannot find property file "
                               + lPropFileName
                               + ".props ");
            System.err.println(iTimeStamp.getString() + iIAm
                               + ".readPropertiesFile()" + e);
            throw e;
        }
        try {
            // The JDBC and pool keys are not checked here; missing pool keys fail later in the
            // parseInt calls of connectToDB.
            fJDBCdriver = properties.getProperty("JDBCdriver");
            fDatabase = properties.getProperty("Database");
            fDBUser = properties.getProperty("User");
            fDBUserPassword = properties.getProperty("Using");
            fConnectionPoolMin =
                properties.getProperty("ConnectionPoolMin");
            fConnectionPoolMax =
                properties.getProperty("ConnectionPoolMax");
            fConnectionMaxUseCount =
                properties.getProperty("ConnectionMaxUseCount");
            fConnectionMaxIdleMinutes =
                properties.getProperty("ConnectionMaxIdleMinutes");
            String isXMLTemplate =
                properties.getProperty("TemplatesXML");
            if (isXMLTemplate == null) {
                throw new Exception
                ("Check property TemplatesXML=");
            }
            // A flag is true only for the exact value Y, so y or yes give false.
            fIsXMLTemplate = isXMLTemplate.equals("Y");
            String isCacheable =
                properties.getProperty("CacheTemplates");
            if (isCacheable == null) {
                throw new Exception
                ("Check property CacheTemplates=");
            }
            fIsCacheTemplates = isCacheable.equals("Y");
            fTemplateDir = properties.getProperty("TemplateDir");
            if (fTemplateDir == null) {
                throw new Exception("Check property TemplateDir=");
            }
            fXMLDir = properties.getProperty("XMLDir");
            if (fXMLDir == null) {
                throw new Exception("Check property XMLDir=");
            }
            fSQLDir = properties.getProperty("SQLDir");
            if (fSQLDir == null) {
                throw new Exception("Check property SQLDir=");
            }
            fTextDir = properties.getProperty("TextDir");
            if (fTextDir == null) {
                throw new Exception("Check property TextDir=");
            }
            // fPropFileName is set only when every required key is present, so trace prints null
            // otherwise.
            fPropFileName = lPropFileName;
            System.out.println(iTimeStamp.getString() + iIAm
                               + " properties read:");
            properties.list(System.out);
        } catch (Exception e) {
            System.err.println("Check for missing property in "
                               + lPropFileName
                               + ".props file.");
            System.err.println(iTimeStamp.getString() + iIAm
                               + ".readPropertiesFile()" + e);
        }
    }

    /**
     * A null or empty name returns a single space, as does a file that cannot be opened.
     */
    protected String readStyleSheet(String aStyleSheetFileName) {
        if (aStyleSheetFileName == null
                || aStyleSheetFileName.length() == 0) {
            return " ";
        }
        InputStreamReader in = null;
        int total = 0;
        int bytesRead = 0;
        char[] data = null;
        try {
            File file = new File(fXMLDir, aStyleSheetFileName);
            in = new FileReader(file);
            // The buffer is sized by the file length in bytes; multibyte text decodes to fewer
            // chars, so the read hits end of stream first, and only the total chars read are
            // returned, as in a 10-byte file holding two 2-byte chars, which yields 8 chars.
            int size = (int) file.length();
            data = new char[size];
            while (total < size) {
                bytesRead = in.read(data, total, size
                                    - total);
                // fewer chars than bytes in the file
                if (bytesRead < 0) {
                    break;
                }
                total = total + bytesRead;
            }
            in.close();
        } catch (Exception e) {
            System.err.println("\nCan't find or read stylesheet file "
                               + aStyleSheetFileName);
            System.err.println(iTimeStamp.getString() + iIAm
                               + ".readStyleSheet() Exception: " + e);
            try {
                in.close();
            } catch (Exception ee) {
            }
        }
        // data is still null when the file could not be opened before the buffer was made.
        if (data == null) {
            return " ";
        }
        return new String(data, 0, total);
    }

    /**
     *   removeFileSuffix.
     */
    protected String removeFileSuffix(String fileName) {
        // The name is cut at the first dot, so parts.list.xml becomes parts, and a name without a
        // dot comes back unchanged.
        int i = fileName.indexOf('.');
        if (i < 0) {
            return fileName;
        }
        return fileName.substring(0, i);
    }

    /**
     *   sayAppName just shows app name and state for now.
     */
    public void sayAppName(String[] args) {
        // Opens an AboutDialog on a new AWT Frame with the given arguments, which needs a display.
        Frame f = new Frame();
        fAboutDialog = new AboutDialog(f, args);
        fAboutDialog.show();
    }

    /**
     *   service.
     */
    public void service(String[] args) {
    }

    /**
     *   service reads the request and writes the merged output.
     */
    public synchronized void service(HttpServletRequest req,
            HttpServletResponse res)
    throws ServletException, IOException {
        /* Tell client you are about to send HTML data: */
        res.setContentType("text/html");
        // The method is synchronized, so requests to this servlet instance run one at a time,
        // including their use of the caches and fDateFormat. serviceOut runs only when isGood()
        // returns true.
        XMLInstruct lXMLInstruct = serviceIn(req, res);
        if (lXMLInstruct.isGood()) {
            serviceOut(res, lXMLInstruct);
        }
    }

    /**
     *   serviceIn finds the Sandwich for parameter XMLInstruct
     *   and the He array from the form parameters.
     */
    public XMLInstruct serviceIn(HttpServletRequest req,
            HttpServletResponse res) {
        // An error while finding the Sandwich is logged and written to the response, yet the form
        // parameters are still collected, and the XMLInstruct returned then has no Sandwich set.
        String inString = null;
        XMLInstruct lXMLInstruct = new XMLInstruct();
        try {
            inString = req.getParameter("XMLInstruct");
            if (inString == null) {
                throw new Exception
                ("Need parameter XMLInstruct");
            }
            // produce sandwich, cached by file name
            Sandwich sandwich = fHashSandwich.getSandwich(inString);
            // A cache miss parses the file, and only a non-null Sandwich is stored, so later
            // requests for the same name reuse it.
            if (sandwich == null) {
                sandwich = pluckSandwich(inString);
                if (sandwich == null) {
                    throw new FrontException("can't parse "
                                             + inString);
                }
                fHashSandwich.putSandwich(inString, sandwich);
            }
            lXMLInstruct.setSandwich(sandwich);
        } catch (Exception e) {
            inString = iTimeStamp.getString() + iIAm + ".serviceIn()"
                       + " Exception: " + e;
            System.err.println(inString);
            try {
                ServletOutputStream out = res.getOutputStream();
                // the message may hold the request's XMLInstruct: escape it for the page
                out.println(inString.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
            } catch (Exception ee) {
            }
        }
        // The form parameters are read whether or not the Sandwich was found.
        He[] lArrayParmsIn = makeHeIn(req);
        if (lArrayParmsIn == null) {
            lArrayParmsIn[0] = new He();
        }
        lXMLInstruct.setArrayParmsIn(lArrayParmsIn);
        return lXMLInstruct;
    }

    /**
     * serviceOut merges each FRONT template with the He found by its BACK
     * and writes the result to the response.
     * Templates are cached in fHashable when CacheTemplates=Y.
     */
    public void serviceOut(HttpServletResponse res,
                           XMLInstruct aXMLInstruct) {
        // sheV and heV are walked in step, and the loop ends when the BACK names run out.
        Sandwich sandwich = aXMLInstruct.getSandwich();
        He[] lArrayParmsIn = aXMLInstruct.getArrayParmsIn();
        She lSheFront = null;
        String lCacheString = null;
        String lBackName = null;
        He lFrontHe = null;
        int mm = 0;
        try {
            Enumeration sheV = sandwich.getSheV().elements();
            Enumeration heV = sandwich.getHeV().elements();
            while (heV.hasMoreElements()) {
                lSheFront = (She) sheV.nextElement();
                // On a cache miss the template is read from disk, and its text is stored only when
                // caching is on; on a hit the cached text is set on the She instead.
                lCacheString = (String) fHashable.get(lSheFront.getFindBy());
                if (lCacheString == null) {
                    // zygotize, etc.
                    lSheFront.readZygote();
                    if (fIsCacheTemplates) {
                        fHashable.put(lSheFront.getFindBy(), lSheFront.getString());
                    }
                } else {
                    lSheFront.setString(lCacheString);
                }
                // set next target
                lSheFront.setDeliverTo(res.getOutputStream());
                lBackName = (String) heV.nextElement();
                // With an empty BACK the template is written once on its own, unless isOmit() is
                // true.
                if (lBackName.length() == 0) {
                    if (!lSheFront.isOmit()) {
                        lSheFront.merge();
                    }
                    continue;
                } // end if nothing in BACK
                // A non-empty BACK runs once per element of the array from makeHeIn, so parameters
                // with three values write the template three times. BACK echo merges the form
                // values directly, while any other name runs that .sql query with them.
                for (mm = 0;
                        mm < lArrayParmsIn.length;
                        mm++) {
                    if (lBackName.equals("echo")) {
                        lFrontHe = lArrayParmsIn[mm];
                    } else {
                        lFrontHe = pluckHeXML(lBackName,
                                              lArrayParmsIn[mm]);
                    }
                    pairEm(lSheFront, lFrontHe);
                } // end for multiple possible He arrays
            } // end while FRONT/BACK pairs
        } catch (Exception e) {
            // An exception in the middle of output is logged and its message appended to the
            // response after whatever was already written.
            lCacheString = iTimeStamp.getString() + iIAm + ".serviceOut()"
                           + " Exception: " + e;
            System.err.println(lCacheString);
            try {
                ServletOutputStream out = res.getOutputStream();
                out.println(lCacheString);
            } catch (Exception ee) {
            }
        }
    }

    /**
     * Trace.
     */
    protected void trace(String message) {
        // Each log line holds the timestamp, the class label, the property file name and the
        // message.
        System.out.println(iTimeStamp.getString() + iIAm
                           + " " + fPropFileName + ": " + message);
    }
}
