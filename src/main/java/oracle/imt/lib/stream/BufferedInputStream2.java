package oracle.imt.lib.stream;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * A BufferedInputStream whose source can be swapped, so one buffer serves successive sources.
 */
public class BufferedInputStream2 extends BufferedInputStream
{
	public BufferedInputStream2(InputStream in, int size)
	{
		super(in, size);
	}

	/** Swaps the source and drops whatever was buffered from the previous one. */
	public final synchronized void attachStream(InputStream in)
	{
		this.in = in;
		// Clearing count, pos and markpos together drops buffered bytes and any mark, so no byte
		// of the old source is read again.
		count = 0;
		pos = 0;
		markpos = -1;
	}

	/** Number of buffered bytes not yet read. */
	public final synchronized int getBufferedCount()
	{
		return count - pos;
	}
}
