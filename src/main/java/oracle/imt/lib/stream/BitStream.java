package oracle.imt.lib.stream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream bit by bit, most significant bit first. A byte is read only when a bit of it is
 * needed, so nothing past the last used byte is taken from the stream.
 */
public final class BitStream
{
	private InputStream m_in;
	private int m_bits, m_nbits;

	public BitStream()
	{
	}

	/** Swaps the stream and starts on a fresh byte. */
	public final void attachStream(InputStream in)
	{
		m_in = in;
		m_bits = 0;
		m_nbits = 0;
	}

	public final int readBit() throws IOException
	{
		if(m_nbits <= 0)
		{
			m_bits = m_in.read();
			// End of stream throws EOFException, since -1 cannot be returned as a bit.
			if(m_bits == -1)
				throw new EOFException("Stream Has Finished");
			m_nbits = 8;
		}
		m_nbits--;
		// Bits come most significant first: after reading 0xA0, the first three calls return 1, 0,
		// 1.
		return (m_bits >>> m_nbits) & 0x01;
	}

	/** Drops the unread bits of the current byte; reads nothing. */
	public final void flush()
	{
		m_nbits = 0;
	}
}
