package oracle.imt.dscodec.cube;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads from one stream and appends exactly the bytes it returns to another, so the bytes a
 * parser consumed can be parsed again later.
 */
public final class ReadWriteStream extends InputStream
{
	private final InputStream m_in;
	private final OutputStream m_out;

	public ReadWriteStream(InputStream in, OutputStream out)
	{
		m_in = in;
		m_out = out;
	}

	public int read() throws IOException
	{
		int b = m_in.read();
		// Only bytes actually returned are copied; at end of stream (-1) nothing is written, so
		// the copy matches what the caller got.
		if(b != -1)
			m_out.write(b);
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		int n = m_in.read(b, off, len);
		// n may be 0 or -1; copying only when n > 0 keeps the copy equal to the bytes handed back.
		if(n > 0)
			m_out.write(b, off, n);
		return n;
	}
}
