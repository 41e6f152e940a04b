/*
 * Copies each write, flush and close to the first num streams of the array, in array order.
 */
package oracle.imt.lib.stream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Splitted stream has the goal to insert the same data into
 * multiple output streams.
 */
public final class SplittedOutputStream extends OutputStream
{
	public static final String RCS_ID = "$Header: SplittedOutputStream.java 09-mar-2004.17:06:40 jdoe Exp $";
	private OutputStream[] m_outs;
	private int m_num;
    
	/**
	 * Only entries 0 to num-1 are used, and the array reference is stored as given.
	 */
	public SplittedOutputStream(OutputStream[] outs, int num)
	{
		m_outs = outs;
		m_num = num;
	}

	public void close() throws IOException
	{
		// If one stream throws, the streams after it are not reached.
		for(int i = 0; i < m_num; i++)
			m_outs[i].close();
	}
    
	public void flush() throws IOException
	{
		for(int i = 0; i < m_num; i++)
			m_outs[i].flush();
	}

	public void write(int b) throws IOException
	{
		for(int i = 0; i < m_num; i++)
			m_outs[i].write(b);
	}

	public void write(byte[] buf, int off, int len) throws IOException
	{
		for(int i = 0; i < m_num; i++)
			m_outs[i].write(buf, off, len);
	}
}
