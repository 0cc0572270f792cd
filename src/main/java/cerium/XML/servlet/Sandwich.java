package cerium.XML.servlet;

import java.util.Vector;

/**
 * Exchange Object.
 * Holds the She and He Vectors, the style sheet name and
 *     the MIME content type.
 *
 * @see HashSandwich
 */
public class Sandwich {

    protected Vector fSheV;
    protected Vector fHeV;
    protected String fStyleSheet;

    protected String fContentType = kContentType;
    protected static final String kContentType = "text/html";

    // accessors xxxx

    public String getContentType() {
	return fContentType;
    }
    public Vector getHeV() {
	return fHeV;
    }
    public Vector getSheV() {
	return fSheV;
    }
    public String getStyleSheet() {
	return fStyleSheet;
    }

    /**
     * Put a MIME content type in this exchange.
     */
    public void putContentType( String aContentType ) {
	fContentType = aContentType;
    }

    /**
     * Put the results into the exchange.
     */
    public void putHeV( Vector aHeV ) {
	fHeV = aHeV;
    }

    /**
     * Put the She Vector into the exchange.
     */
    public void putSheV( Vector aSheV ) {
	fSheV = aSheV;
    }

    /**
     * Put the Style Sheet into the exchange.
     */
    public void putStyleSheet( String aStyleSheetName ) {
	fStyleSheet = aStyleSheetName;
    }
}
