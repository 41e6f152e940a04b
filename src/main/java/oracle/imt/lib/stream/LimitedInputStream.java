/*
 * Wraps an input stream so that only a set number of bytes can be read or skipped through it.
 * Reads and skips shrink a remaining count and grow a read count, and requests are clamped to what
 * remains. Once nothing remains, reads and skips throw LimitReachedException. attachStream and
 * setReadLimit let one object be reused, and mark and reset save and restore both counts.
 */
package oracle.imt.lib.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * Restricts reading from the underlying stream to a given number of bytes.
 * Reading or skipping once the limit is used up throws LimitReachedException.
 */

public final class LimitedInputStream extends FilterInputStream
{
	public static final String RCS_ID = "$Header: LimitedInputStream.java 09-mar-2004.17:06:40 jdoe Exp $";
	private final static String m_overReadText = "Number of bytes attempted to be read exceeds allowed number of bytes ";
	protected long	m_toBeRead = Long.MAX_VALUE;
	/**
	 * m_saidToRead keeps the limit as it was set, for the error message; m_wasRead counts bytes
	 * consumed since then.
	 */
	private long	m_saidToRead = Long.MAX_VALUE, m_wasRead;
	private long	m_markToBeRead, m_markWasRead;

	public final void attachStream(InputStream in, long toBeRead)
	{
		this.in	= in;
		setReadLimit(toBeRead);
	}

	private final void throwOverflown(long readLimit, long attempted) throws IOException
	{
		throw new LimitReachedException(
			m_overReadText
			+ " attempted to be read =" +	attempted
			+ " from "		+ readLimit	+ 		" total were read "
			+ m_wasRead);
	}

	private final long getReadLimit() 
	{
		return m_saidToRead;
	}

	public final long getLeftLimit() 
	{
		return m_toBeRead;
	}

	public final boolean isLimitReached() 
	{
		return m_toBeRead <= 0;
	}
	
	public final long checkLimitLast()
	{
		return m_toBeRead;
	}

	public final void setReadLimit(long toBeRead)
	{
		m_toBeRead = toBeRead;
		m_saidToRead = toBeRead;
		m_wasRead = 0;		
	}

	/**
	 * Skips until the limit is used up or the underlying skip returns 0. It returns the count that
	 * remained at the start, not the count actually skipped.
	 */
	public final long clearLeftOvers() throws IOException
	{
		InputStream in = this.in;
		long cur = 0, total =m_toBeRead;
        
		while(m_toBeRead > 0 && (cur = in.skip(m_toBeRead)) > 0)
			m_toBeRead -= cur;
            
		return total;
	}

	public LimitedInputStream(long toBeRead, InputStream in)
	{
		super(in);
		setReadLimit(toBeRead);		
	}

	public int read() throws IOException
	{
		if(m_toBeRead <= 0)
			throwOverflown(getReadLimit(), 1L);
		m_toBeRead--;
		++m_wasRead;
		return this.in.read();
	}

	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		if(m_toBeRead <= 0)
			throwOverflown(getReadLimit(), len);
		else
			len = (int)Math.min(m_toBeRead, len);

		// len was clamped to the remaining count, so with 10 bytes left a request for 4096 asks
		// the underlying stream for at most 10.
		int res = this.in.read(b, off, len);

		if(res != -1) // -1 means end of stream, nothing was read
		{
			m_toBeRead -= res;
			m_wasRead += res;
		}

		return res;
	}

	public long skip(long n) throws IOException
	{
		if(m_toBeRead <= 0)
			throwOverflown(getReadLimit(), 1L);
		else
			n = Math.min(m_toBeRead, n);

		// The underlying skip may move fewer bytes than asked, so the counters use the number it
		// reports.
		n = this.in.skip(n);
		m_toBeRead -= n;
		m_wasRead += n;
		return n;
	}

	public int available() throws IOException
	{
		int res = this.in.available();
		return (int)Math.min(res, m_toBeRead);
	}

	public void close() throws IOException
	{
		this.in.close();
	}

	public synchronized void mark(int readlimit)
	{
		this.in.mark(readlimit);
		// Saving both counts lets reset bring the limit back in line with the rewound position.
		m_markToBeRead = m_toBeRead;
		m_markWasRead = m_wasRead;
	}

	public synchronized void reset() throws IOException
	{
		this.in.reset();
		m_toBeRead = m_markToBeRead;
		m_wasRead = m_markWasRead;
	}

	public boolean markSupported()
	{
		return this.in.markSupported();
	}
}
