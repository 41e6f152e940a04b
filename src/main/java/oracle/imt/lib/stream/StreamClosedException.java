/*
 * An IOException that carries only the given message.
 */
package oracle.imt.lib.stream;

import java.io.IOException;

public class StreamClosedException extends IOException
{
	public StreamClosedException(String msg)
	{
		super(msg);
	}
}
