package oracle.imt.lib.error;

/** Contains numeric IDs for IMON module errors. */
public abstract class ImonErrors extends ErrorMap
{
  	private static final int ERROR_BASE = ErrorMap.IMON_ERROR_BASE;	

  	/**
  	 * IMON range starting at 7000.
  	 */
  	public static final ErrorTuple SAMPLE_IMON_ERROR = create(ERROR_BASE);
  	public static final TypedErrorTuple SAMPLE_IMON_TYPED_ERROR = create(ERROR_BASE+1,"SampleType");  	  	
	
}
