package oracle.imt.lib.stream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A DataInput over a swappable stream that reads exactly the bytes each call needs and never
 * reads ahead. Multi-byte values are big-endian.
 *
 * Packed integers are signed LEB128: 7 bits a byte, lowest group first; 0x80 set means another
 * byte follows, and 0x40 of the last byte is the sign, extended over the higher bits. So 0..63 and
 * -64..-1 take one byte (-1 is 0x7F), 64 is 0xC0 0x00, -65 is 0xBF 0x7F.
 */
public class DataInStream extends DataInputStream
{
	public DataInStream(InputStream in)
	{
		super(in);
	}

	/** Swaps the stream read from. */
	public final void attachInput(InputStream in)
	{
		this.in = in;
	}

	public final InputStream getInput()
	{
		return in;
	}

	/** Reads a signed LEB128 integer. */
	public final int readPackedInt() throws IOException
	{
		int res = 0;
		int shift = 0;
		int b;
		do
		{
			// Throws EOFException if the stream ends in the middle of a value.
			b = readUnsignedByte();
			res |= (b & 0x7F) << shift;
			shift += 7;
		}
		while((b & 0x80) != 0);
		// Sign-extends only when the last group's 0x40 is set and bits remain above it; e.g. 0x7F
		// gives shift 7 and -1, and 0xC0 0x00 gives 64.
		if(shift < 32 && (b & 0x40) != 0)
			res |= -1 << shift;
		return res;
	}

	/** Reads a glyph delta, in the same signed encoding as readPackedInt. */
	public final int readPacked2Int() throws IOException
	{
		return readPackedInt();
	}
}
