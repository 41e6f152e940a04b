package oracle.imt.dscodec.renderer;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class lets a subclass provide an interface to return data as though it
 * were an RGB image -- if desired, three bytes per pixel (no alpha)
 */

public abstract class ImageConverter extends InputStream
{
	/**
	 * Version-control header string; no code here reads it.
	 */
	public static final String RCS_ID = "$Header: ImageConverter.java 09-mar-2004.11:18:16 jdoe Exp $";

	private static final int DEBUG_NONE = 0;
	private static final int DEBUG_FATAL = 1;
	private static final int DEBUG_ERROR = 2;
	private static final int DEBUG_DEBUG = 3;
	private static final int DEBUG_MAXIMUM = 4;

	// Set the level of debug output to see.

	private static final int DEBUG_LEVEL = DEBUG_FATAL;
	
	public abstract int readPixel() throws IOException;

	/**
	 * @return int number read
	 */
	public abstract int readPixels( int[] b, int off, int len )
		throws IOException;

	/**
	 * A high-performance implementation for inputting bulk data.
	 */
	public final void readPixelsFully( int[] b, int offset, int len )
		throws IOException
	{
		// Note: the code here assumes
		// that we never see end of stream.
		int nRead = 0;
		// A readPixels that returns 0 at end of stream makes this loop spin forever.
		while ( len > 0 )
		{
			nRead = readPixels( b, offset, len );
			offset += nRead;
			len -= nRead;
		}
	}

	/**
	 * Bytes of the current pixel; read() hands them out one at a time.
	 */
	private final byte m_nextPixel[] = new byte[ 3 ];

	/**
	 * Read the next byte of data from the input stream. This is a 
	 * shell implementation of this method, using readPixel() to 
	 * be subclassed.
	 */
	public int read() throws IOException
	{
		// Byte order is blue, green, red. For example m_bytesRead 4 gives index 1, the green byte
		// of the second pixel.
		int index = m_bytesRead % 3; // rgb, rgb, rgb, ...
		if ( index == 0 )
		{
			int val = readPixel();
			m_nextPixel[ 0 ] = ( byte ) ( val & 0xFF ); // blue byte (argb, little endian)
			m_nextPixel[ 1 ] = ( byte ) ( val >> 8 & 0xFF ); // green
			m_nextPixel[ 2 ] = ( byte ) ( val >> 16 & 0xFF ); // red
		}

		m_bytesRead++;

		// 0 to 255 as InputStream.read gives.
		return m_nextPixel[ index ] & 0xFF;
	}

	/**
	 * Does not check end of stream and always claims len bytes.
	 */
	public int read( byte[] b, int off, int len ) throws IOException
	{
		// attention.  len is always a multiple of 3. This makes the number of bytes
		// read from the stream, always be len.
		int nPixels = len / 3;
		while ( 0 < nPixels-- )
		{
			int pixel = readPixel();
			b[ off++ ] = ( byte ) ( pixel & 0xFF ); 	// blue byte (argb, little endian)
			b[ off++ ] = ( byte ) ( ( pixel >> 8 ) & 0xFF ); 	// green
			b[ off++ ] = ( byte ) ( ( pixel >> 16 ) & 0xFF );	// red
			m_bytesRead = 0; // so read() goes on with a new pixel
		}

		// this is for code regularity and in case len is NOT a multiple of 3.
		int i = 0;
		int n = len % 3;
		while ( ( i < n ) )
		{
			// Leftover bytes go through read(), which shares m_bytesRead.
			b[ off++ ] = ( byte ) read();
			i++;
		}
		return len; // number of bytes read.
	}

	public final void readFully( byte b[], int off, int len ) throws IOException
	{
		// Note: the code here assumes
		// that we never see end of stream.
		int nRead = 0;
		// Relies on read(b, off, len) returning len, so the loop runs once.
		while ( len > 0 )
		{
			nRead = read( b, off, len );
			off += nRead;
			len -= nRead;
		}

	}

	public abstract void done() throws IOException;

	private int m_bytesRead; // read count. Allows read() to become a shell method.
}
