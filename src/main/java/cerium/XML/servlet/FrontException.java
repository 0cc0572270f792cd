package cerium.XML.servlet;

/**
 * Exception Class.
 * Prefixes its message with the current date and time.
 *
 * @see MessageTime
 */
public class FrontException
	extends java.lang.Exception
	{
	public FrontException()
	    {
	    super();
	    }

	/**
	 * Args: an error message, stored with a time stamp in front.
	 */
	public FrontException( String what )
	    {
	    super( (new MessageTime()).getString() + what );
	    }
	}
