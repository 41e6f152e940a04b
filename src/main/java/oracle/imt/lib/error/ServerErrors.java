/*
 * Declares server error tuples numbered 5000 through 5004 from the server base: one plain sample
 * and four typed ones. Three of the typed tuples are confirmations: "client-connected",
 * "session-started" and "server-stopped". Because each is built through ErrorMap.create, a reused
 * number reaches Assert.fail.
 */
package oracle.imt.lib.error;

/** Contains numeric IDs for server errors. */
public abstract class ServerErrors extends ErrorMap
{
  
	private static final int ERROR_BASE = ErrorMap.SERVER_ERROR_BASE;

	public static final ErrorTuple SAMPLE_SRV_ERROR =
		create(ERROR_BASE);

	public static final TypedErrorTuple SAMPLE_SRV_TYPED_ERROR =
		create(ERROR_BASE+1,"SampleType");

	public static final TypedErrorTuple CLIENT_CONNECTED_CONFIRM =
		create(ERROR_BASE+2, "client-connected");

	public static final TypedErrorTuple SESSION_STARTED_CONFIRM =
		create(ERROR_BASE+3,"session-started");

	public static final TypedErrorTuple SERVER_STOPPED_CONFIRM =
		create(ERROR_BASE+4,"server-stopped");

}
