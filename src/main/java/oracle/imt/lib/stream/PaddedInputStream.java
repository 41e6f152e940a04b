package oracle.imt.lib.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream made of rows that take scan bytes each, of which only
 * the first width bytes are data. The padding bytes at the end of every
 * row are skipped.
*/

public class PaddedInputStream extends FilterInputStream
{
	public static final String RCS_ID = "$Header: PaddedInputStream.java 09-mar-2004.17:06:40 jdoe Exp $";
	private int m_width, m_pad, m_num, m_markNum;

	public PaddedInputStream(int width, int scan, InputStream in)
    {
	    super(in);
        m_width = width;
        m_pad = scan - width;
    }

   private final byte[] m_oneByteBuffer = new byte[1];
   
   public int read() throws IOException
   {    
        synchronized(m_oneByteBuffer)
        {
            int res = read(m_oneByteBuffer, 0, 1);
            if(res != 1)
				return -1;
			else
	            return m_oneByteBuffer[0] & 0xFF;
        }
   }
	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}

    /**
     * Data bytes left in the current row before its padding starts.
     */
    private final int getContinuosLen() { return m_width - m_num; }
        
    private final void skipExactBytes (int len) throws IOException
    {
            long res = 0;
            for(; len > 0; len -= res)
            {
                res = this.in.skip(len);
                // A skip of 0 may come short of the end, so one byte is read to tell; at the end
                // (a last row without padding) nothing is left to skip.
                if(res <= 0)
                    res = this.in.read() < 0 ? len : 1;
            }
    }
    
    /**
     * Once a whole row of data is consumed, skips that row's padding and starts counting the next
     * row.
     */
    private final void onRead(int num) throws IOException
    {
        if((m_num += num) >= m_width)
        {
                if(m_num > m_width)
                    throw new IOException("ASSERTION>>We read more then were supposed to");
                
                skipExactBytes(m_pad - (m_num - m_width));
                m_num = 0; 
        }  
    }
    
    private final int calculateAvailable(int raw)
    {
        // first check how much in the current portion...
        int res = Math.min(raw, m_width - m_num);
        // Raw bytes left past the current row's data and its padding. For example with width 4,
        // pad 2, m_num 1 and raw 10: res is 3, rest is 5.
        int rest = raw - res - m_pad;

        if(rest > 0)
        {
            // Whole rows that fit in the rest, each giving width data bytes out of width plus pad
            // raw bytes.
            int lines = rest / (m_width + m_pad);
            res += lines * m_width;
            rest -= lines * (m_width + m_pad);
            if(rest / m_width >= 1)
                res += m_width;
            else
                res += rest % m_width;
        }
        return res;
    }

    public synchronized int read(byte[] b, int off, int len) throws IOException
    {
        int continiousSpace = 0, toRead =0, wasRead = 0, isRead = 0;
        
        // Reads row by row so a single underlying read never crosses into padding; a short read
        // ends the loop, and the end of the stream gives -1 only when nothing was read.
        while((toRead =
               Math.min(continiousSpace = getContinuosLen(), len)) > 0)
        {
            if((isRead = this.in.read(b, off, toRead)) < 0)
                return wasRead > 0 ? wasRead : -1;
            wasRead += isRead;
            onRead(isRead);
            if(isRead != toRead)
                break;
            len -= isRead;
            off += isRead;
        }
        return wasRead;
    }
    
    public synchronized long skip(long n) throws IOException
    {
        int continiousSpace = 0, toRead =0, isRead = 0;
        long wasRead = 0;
        
        while((toRead =
               (int)Math.min(continiousSpace = getContinuosLen(), n)) > 0)
        {
            // Skips like read, stepping over padding between rows.
            wasRead += (isRead = (int)this.in.skip(toRead));
            onRead(isRead);
            if(isRead != toRead)
                break;
            n -= isRead;
        }
        return wasRead;
   }
    
	public int available() throws IOException
    {
	  int res = 0;
      // Calls the wrapped stream outside the lock, then converts raw bytes to data bytes under it.
      res = this.in.available();
        
      synchronized(this)
      {   
          return calculateAvailable(res);
      }
    }

	public void close() throws IOException { this.in.close(); }

    public synchronized void mark(int readlimit) 
	{
		this.in.mark(readlimit);
		m_markNum = m_num;
	}

	public synchronized void reset() throws IOException 
	{
		this.in.reset();
		m_num = m_markNum;
	}
    
	public boolean markSupported() {
		return this.in.markSupported();
	}
}
