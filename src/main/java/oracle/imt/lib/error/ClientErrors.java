/*
 * Declares the client error tuples from the client base, 13000: a plain one at 13000 and a typed
 * "SampleType" one at 13001.
 */
package oracle.imt.lib.error;

/** Contains numeric IDs for client errors. */
public abstract class ClientErrors extends ErrorMap
{
  	private static final int ERROR_BASE = ErrorMap.CLIENT_ERROR_BASE;	

	public static final ErrorTuple SAMPLE_CLIENT_ERROR = create(ERROR_BASE);
	public static final TypedErrorTuple SAMPLE_CLIENT_TYPED_ERROR = 
		create(ERROR_BASE+1, "SampleType");

}
