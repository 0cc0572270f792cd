package cerium.XML.servlet;

import java.text.DateFormat;
import java.util.Date;

/**
 * Utility Class for front-end classes.
 * Supplies the system date & time as a prefix for log messages.
 */
public class MessageTime {

    // Data Members xxxx

    // The Time Stamp is not a Date. It's a String which will appear before a message.
    protected DateFormat iDateFormat;

    // Constructor xxxx

    public MessageTime() {
	iDateFormat = DateFormat.getDateTimeInstance( DateFormat.LONG, DateFormat.LONG );
    }

    // Method xxxx

    public String getString() {
	return iDateFormat.format( new Date() ) +" ";
    }
}
