package oracle.imt.lib.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * An input stream fed by another thread through receiveBuffer. The bytes wait in a circular buffer
 * that grows when full, so the writer is never blocked and nothing is overwritten; read blocks
 * while the buffer is empty. Once closed, read returns -1 and receiveBuffer throws.
 */
public class CyclicBufferInputStream extends InputStream
{
	private byte[]	m_buffer = new byte[4096];
	private int		m_out;						// index of the next byte to read
	private int		m_count;					// bytes held
	private boolean	m_closed;

	/** Appends len bytes of b from off and wakes a waiting reader. */
	public synchronized void receiveBuffer(byte[] b, int off, int len) throws IOException
	{
		if (m_closed)
			throw new StreamClosedException("Stream is closed");
		// Growing at least doubles the size, so appends stay cheap; take unwraps the old contents
		// to index 0 of the new array.
		if (m_count + len > m_buffer.length) {
			byte[] buffer = new byte[Math.max(2 * m_buffer.length, m_count + len)];
			m_count = take(buffer, 0, m_count);
			m_buffer = buffer;
			m_out = 0;
		}
		// The write index wraps: with length 8, m_out 6 and 3 bytes held, writing starts at 1.
		int in = (m_out + m_count) % m_buffer.length;
		int n = Math.min(len, m_buffer.length - in);
		System.arraycopy(b, off, m_buffer, in, n);
		// Copies the wrapped rest to the start; len - n is 0 when nothing wraps.
		System.arraycopy(b, off + n, m_buffer, 0, len - n);
		m_count += len;
		notifyAll();
	}

	public synchronized int read(byte[] b, int off, int len) throws IOException
	{
		try {
			while (m_count == 0 && !m_closed)
				wait();
		}
		catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
		// Checked after the wait, so a close wakes the reader with -1 even while it blocks.
		if (m_closed)
			return -1;
		return take(b, off, len);
	}

	public int read() throws IOException
	{
		byte[] b = new byte[1];
		// Masks to 0..255 so a 0xFF byte is not taken for end of stream.
		return (read(b, 0, 1) < 0) ? -1 : b[0] & 0xFF;
	}

	/** Drops the buffered bytes and wakes a waiting reader, which then gets -1. */
	public synchronized void close() throws IOException
	{
		m_closed = true;
		m_buffer = null;
		m_count = 0;
		notifyAll();
	}

	/** Moves up to len buffered bytes into b at off; returns how many. */
	private int take(byte[] b, int off, int len)
	{
		len = Math.min(len, m_count);
		int n = Math.min(len, m_buffer.length - m_out);
		System.arraycopy(m_buffer, m_out, b, off, n);
		System.arraycopy(m_buffer, 0, b, off + n, len - n);
		m_out = (m_out + len) % m_buffer.length;
		m_count -= len;
		return len;
	}
}
