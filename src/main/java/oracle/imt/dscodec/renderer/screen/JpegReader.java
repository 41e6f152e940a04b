package oracle.imt.dscodec.renderer.screen;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import oracle.imt.lib.stream.ByteArrayOutStream;

public class JpegReader
{
	// returns x rounded UP to the next multiple of granularity
	private static final int granulate( int x, int granularity )
	{
		// Rounds up to a multiple. For example granulate(2049, 1024) is 3072 and granulate(2048,
		// 1024) is 2048.
		return granularity * ( x / granularity ) + // can't overflow; can map to 0 on truncation
			(( x % granularity > 0 ) ? granularity : 0 ); // likewise
	}

	// All of the following blocks are designed to cache data from encoded jpeg
	// headers (at present tables only)
	// these from input waiting for writes to an internal buffer to then be
	// transmitted to
	// the IScreen interface
	private byte m_dhtBuffer[] = new byte[ 1024 ];
	/**
	 * Valid length of the DHT bytes saved by the last readJpeg, which readAbbrJpeg replays.
	 */
	private int m_dhtLen;
	private byte m_dqtBuffer[];
	private int m_dqtLen;
	/**
	 * Holds the reassembled JPEG that buildImage decodes.
	 */
	private ByteArrayOutStream m_buffer; // message buffer (read & encode stream)

	// public constructor; we can be sloppy with initialization (c.f. null
	// pointers) since all fields
	// are always written before read
	public JpegReader()
	{
		m_dqtBuffer = new byte[ 1024 ];
		m_buffer = new ByteArrayOutStream();
	}

	//  used when we are reading a stream
	public void readAbbrJpeg( InputStream in ) throws EOFException, IOException
	{
		m_buffer.reset();
		int state = 0;
		int prevByte = 0;
		int aByte;
		while ( true )
		{
			// A stream that ends before the EOI marker (0xFFD9) is an error.
			if (( aByte = in.read() ) == -1 )
				throw new EOFException();
			// 0xFF followed by 0x00 is stuffed data, not a marker.
			if ( prevByte == 0xff && aByte != 0 )
			{
				if ( aByte == 0xd9 )
				{
					m_buffer.write( aByte );
					break;
				}
				else if ( aByte == 0xc0 )
				{ // StartOfFrame [SOF0]
					// Inserts the saved quantization tables before SOF0. The 0xFF written after
					// them starts the marker again, because the earlier 0xFF went out before the
					// tables.
					m_buffer.write( m_dqtBuffer, 0, m_dqtLen );
					m_buffer.write( 0xff );
				} // end if
				else if ( aByte == 0xda )
				{ // StartOfScan
					// Inserts the saved Huffman tables before SOS in the same way.
					m_buffer.write( m_dhtBuffer, 0, m_dhtLen );
					m_buffer.write( 0xff );
				}
			} // end if
			m_buffer.write( aByte );
			prevByte = aByte;
		}
	}

	// used when we are reading from a stream
	public void readJpeg( InputStream in ) throws EOFException, IOException
	{
		m_buffer.reset();
		int state = 0;
		int prevByte = 0;
		int aByte;
		// Table data is not stuffed, so a 0xFF in it starts no marker: a table segment is counted
		// off by the two length bytes after its marker (segLeft -2 and -1 while they come), up to
		// and with the 0xFF that starts the next marker.
		int segLeft = 0;
		int segLen = 0;
		// A full JPEG replaces the saved tables.
		m_dhtLen = 0;
		m_dqtLen = 0;
		while ( true )
		{
			if (( aByte = in.read() ) == -1 )
				throw new EOFException();
			// Bytes are copied even while tables are captured, so the full image stays whole.
			m_buffer.write( aByte );
			if ( segLeft < 0 )
			{
				segLen = ( segLen << 8 ) | aByte;
				if ( ++segLeft == 0 )
					segLeft = segLen - 1;
			}
			else if ( segLeft > 0 )
				segLeft--;
			else if ( prevByte == 0xff && aByte != 0 )
			{
				if ( aByte == 0xd9 )
				{
					break;
				}
				else if ( aByte == 0xdb )
					state = 1;
				else if ( aByte == 0xc4 )
					state = 2;
				else
					state = 0;
				if ( state != 0 )
				{
					segLeft = -2;
					segLen = 0;
				}
			}
			// The captured bytes start at the marker byte, DB or C4, and include the following
			// segment until another marker. Their leading 0xFF is written back by readAbbrJpeg.
			if ( state != 0 )
				if ( state == 1 )
				{
					if ( m_dqtLen >= m_dqtBuffer.length )
					{
						// Grows the buffer to the next multiple of 1024 that leaves at least 1024
						// bytes of room.
						byte newBuffer[] = new byte[ granulate( m_dqtLen + 1024, 1024 ) ];
						System.arraycopy( m_dqtBuffer, 0, newBuffer, 0, m_dqtBuffer.length );
						m_dqtBuffer = newBuffer;
					} // end if
					m_dqtBuffer[ m_dqtLen++ ] = ( byte ) aByte;
				}
				else if ( state == 2 )
				{
					if ( m_dhtLen >= m_dhtBuffer.length )
					{
						byte newBuffer[] = new byte[ granulate( m_dhtLen + 1024, 1024 ) ];
						System.arraycopy( m_dhtBuffer, 0, newBuffer, 0, m_dhtBuffer.length );
						m_dhtBuffer = newBuffer;
					} // end if
					m_dhtBuffer[ m_dhtLen++ ] = ( byte ) aByte;
				}
			prevByte = aByte;
		} // end while
	}

	public Image buildImage( Toolkit toolkit )
	{
		// Decodes only the first getDataLen() bytes, because the backing array may be longer.
		return toolkit.createImage( m_buffer.getData(), 0, m_buffer.getDataLen() );
	}
}
