package oracle.imt.lib.stream;

import java.io.IOException;

/**
 * Thrown by LimitedInputStream when more is read or skipped than its limit allows.
 */
public class LimitReachedException extends IOException
{
	/**
	 * An IOException, so callers catch it with other read failures.
	 */
	public LimitReachedException(String msg)
	{
		super(msg);
	}
}
