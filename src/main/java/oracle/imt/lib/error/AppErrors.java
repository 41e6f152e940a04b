/*
 * Declares this module's error tuples from the app base, 3000: a plain one at 3000 and one typed
 * "SampleType" at 3001.
 */
package oracle.imt.lib.error;

/** Contains numeric IDs for application errors. */
public abstract class AppErrors extends ErrorMap
{
  	private static final int ERROR_BASE = ErrorMap.APP_ERROR_BASE;	

	public static final ErrorTuple SAMPLE_APP_ERROR = create(ERROR_BASE);
	public static final TypedErrorTuple SAMPLE_APP_TYPED_ERROR = 
		create(ERROR_BASE+1, "SampleType");

}
