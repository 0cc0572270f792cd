package cerium.XML.servlet;

import java.util.Hashtable;

/**
 * Exchange Maps, currently referenced by docType.
 * Stores full Sandwich objects.
 *
 * @see Sandwich
 */
public class HashSandwich
	{
	protected Hashtable fHashSandwich;

	// Constructor

	public HashSandwich()
	    {
	    fHashSandwich = new Hashtable();
	    }

	//  get methods

	public Sandwich getSandwich( String aDocType )
	    {
	    return (Sandwich) fHashSandwich.get( aDocType );
	    } // getSandwich()

	//	Put methods
	public synchronized void putSandwich( String aDocType, Sandwich aSandwich )
	    {
	    fHashSandwich.put( aDocType, aSandwich );
	    } // putSandwich()

	}	// class HashSandwich
