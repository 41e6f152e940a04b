package oracle.imt.lib.stream;

import java.io.ByteArrayInputStream;

/**
 * Reads len bytes of an array from off on, without copying it.
 */
public class ByteArrayInStream extends ByteArrayInputStream
{
	public ByteArrayInStream(byte[] buf, int off, int len)
	{
		// Reading stops at off + len, capped at the array's length.
		super(buf, off, len);
	}
}
