package oracle.imt.dscodec.renderer;

/**
 * Exception type used when Cache lookups, replacements or insertions fail 
 */
public class CacheException extends Exception
{
	public static final String RCS_ID = "$Header: CacheException.java 09-mar-2004.11:18:15 jdoe Exp $";

	/**
	 * The message is the only detail carried; no cause is chained.
	 */
	public CacheException( String message )
	{
		super( message );
	}
}
