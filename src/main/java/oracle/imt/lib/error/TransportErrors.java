package oracle.imt.lib.error;

/** Contains numeric IDs for transport errors. */
public abstract class TransportErrors extends ErrorMap
{
  
	private static final int ERROR_BASE = ErrorMap.TRANSPORT_ERROR_BASE;

  	// not used as typed error  	
	public static final ErrorTuple SAMPLE_TRANSPORT_ERROR = create(ERROR_BASE);	
	/**
	 * Uses the transport range starting at 11000. Its number must stay distinct from
	 * SAMPLE_TRANSPORT_ERROR.
	 */
	public static final TypedErrorTuple SAMPLE_TRANSPORT_TYPED_ERROR = create(ERROR_BASE+1,"SampleType");
	
}
