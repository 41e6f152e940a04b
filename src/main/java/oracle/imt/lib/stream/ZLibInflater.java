package oracle.imt.lib.stream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import oracle.imt.lib.exception.ChainedIOException;

/**
 * Inflates the bytes of a limited section through a given Inflater, which keeps its state from one
 * section to the next: this class never resets or ends it. The buffer holds the compressed input
 * and is refilled only once the inflater has used it up.
 */
public final class ZLibInflater extends InputStream
{
	private final LimitedInputStream m_in;
	private final Inflater m_inflater;
	private final byte[] m_buf;
	private final byte[] m_oneByte = new byte[1];

	public ZLibInflater(LimitedInputStream in, Inflater inflater, byte[] buf)
	{
		m_in = in;
		m_inflater = inflater;
		m_buf = buf;
	}

	/** Returns the next inflated byte, or -1 when the inflater needs input first. */
	public final int specialReadByte() throws IOException
	{
		// 0 from inflate means the inflater needs input; unlike read, this method never refills.
		return inflate(m_oneByte, 0, 1) == 0 ? -1 : m_oneByte[0] & 0xFF;
	}

	/** Feeds the inflater at most the buffer's length, and no more than the limit has left. */
	public final void fill() throws IOException
	{
		// Capping by getLeftLimit keeps the read inside the section, so no byte of what follows is
		// consumed.
		int n = m_in.read(m_buf, 0, (int)Math.min(m_buf.length, m_in.getLeftLimit()));
		if(n < 0)
			throw new EOFException("Compressed block is cut short");
		m_inflater.setInput(m_buf, 0, n);
	}

	public int read() throws IOException
	{
		return read(m_oneByte, 0, 1) == -1 ? -1 : m_oneByte[0] & 0xFF;
	}

	/** Returns -1 once the limit is reached and nothing more inflates. */
	public int read(byte[] b, int off, int len) throws IOException
	{
		if(len == 0)
			return 0;
		int n;
		while((n = inflate(b, off, len)) == 0)
		{
			// Limit reached and nothing more inflates means the section is done.
			if(m_in.isLimitReached())
				return -1;
			fill();
		}
		return n;
	}

	private final int inflate(byte[] b, int off, int len) throws IOException
	{
		try
		{
			return m_inflater.inflate(b, off, len);
		}
		catch(DataFormatException e)
		{
			throw new ChainedIOException("Corrupt compressed data", e);
		}
	}
}
