package oracle.imt.lib.stream;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream that lends out its internal array: getData returns the live buffer
 * (valid up to getDataLen), which callers may patch in place. A later write may replace it.
 */
public class ByteArrayOutStream extends ByteArrayOutputStream
{
	public ByteArrayOutStream()
	{
		super();
	}

	public ByteArrayOutStream(int size)
	{
		super(size);
	}

	public final byte[] getData()
	{
		// Bytes at and past getDataLen are stale; reset only rewinds count, so later writes
		// overwrite this array.
		return buf;
	}

	public final int getDataLen()
	{
		return count;
	}
}
