/*
 * Decodes signed LEB128 packed integers and checks that each read stops at its own last byte.
 */
package oracle.imt.lib.stream;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataInStreamTest
{
	@Test
	public void packedIntsAreSignedLeb128ReadWithoutReadingAhead() throws Exception
	{
		byte[] data = { 0x7F, 0x3F, (byte)0xC0, 0x00, (byte)0xBF, 0x7F, (byte)0x80, (byte)0x80, 0x01, 0x40, 5 };
		ByteArrayInStream in = new ByteArrayInStream(data, 0, data.length);
		DataInStream d = new DataInStream(in);
		// 0x7F has the sign bit 0x40 set, so -1; 0xC0 0x00 gives 64; 0xBF 0x7F gives 16319 - 16384
		// = -65; 0x80 0x80 0x01 gives 1 << 14; 0x40 gives -64.
		assertEquals(-1, d.readPackedInt());
		assertEquals(63, d.readPackedInt());
		assertEquals(64, d.readPackedInt());
		assertEquals(-65, d.readPacked2Int());
		assertEquals(16384, d.readPackedInt());
		assertEquals(-64, d.readPacked2Int());
		// The final byte, 5, is still unread, so no call read ahead.
		assertEquals(1, in.available());
	}
}
