/*
 * Checks the stream wrappers. PaddedInputStream, as used here, passes the first 4 bytes of each
 * 6-byte row and drops the 2 padding bytes. LimitedInputStream lets a fixed number of bytes
 * through and then throws LimitReachedException. SplittedOutputStream copies each write to all of
 * its outputs. Mark and reset are checked on the first two, and flushing on the last.
 */
package oracle.imt.lib.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;

public class StreamsTest
{
	/**
	 * Latin-1 makes one char one byte, so the dots are the padding.
	 */
	private static PaddedInputStream rows(String raw) throws IOException
	{
		return new PaddedInputStream(4, 6, new ByteArrayInputStream(raw.getBytes("ISO-8859-1")));
	}

	@Test(timeout = 10000)
	public void paddedRows() throws IOException
	{
		PaddedInputStream in = rows("ABCD..EFGH..IJKL..");
		byte[] b = new byte[16];
		assertEquals('A', in.read());
		// After 'A', 3 + 4 + 4 = 11 data bytes remain.
		assertEquals(11, in.available());
		assertEquals(11, in.read(b));
		assertEquals("BCDEFGHIJKL", new String(b, 0, 11, "ISO-8859-1"));
		// Trailing padding is skipped, so the stream ends.
		assertEquals(-1, in.read(b));

		in = rows("ABCD..EFGH..IJKL");
		// The last row lacks padding, yet its 4 data bytes still count, and skip(16) can skip only
		// 12.
		assertEquals(12, in.available());
		assertEquals(12, in.skip(16));
		assertEquals(-1, in.read());
	}

	@Test
	public void limitedAndSplitted() throws IOException
	{
		LimitedInputStream in = new LimitedInputStream(3, new ByteArrayInputStream(new byte[] {1, 2, 3, 4}));
		assertEquals(3, in.read(new byte[8]));
		try
		{
			// The 3-byte read used up the limit, so this throws even though a fourth byte exists.
			in.read();
			fail();
		}
		catch (LimitReachedException expected)
		{
		}

		ByteArrayOutputStream a = new ByteArrayOutputStream(), b = new ByteArrayOutputStream();
		OutputStream both = new SplittedOutputStream(new OutputStream[] {a, b}, 2);
		both.write(new byte[] {5, 6}, 0, 2);
		both.write(7);
		assertArrayEquals(new byte[] {5, 6, 7}, a.toByteArray());
		assertArrayEquals(a.toByteArray(), b.toByteArray());
	}

	@Test(timeout = 10000)
	public void markAndReset() throws IOException
	{
		PaddedInputStream padded = rows("ABCD..EFGH..");
		byte[] b = new byte[16];
		assertEquals('A', padded.read());
		// Marking after 'A' makes reset return to 'B'.
		padded.mark(16);
		assertEquals(2, padded.read(b, 0, 2));
		padded.reset();
		// From 'B', the bytes through 'H' come back without the padding between rows.
		assertEquals(7, padded.read(b));
		assertEquals("BCDEFGH", new String(b, 0, 7, "ISO-8859-1"));

		LimitedInputStream limited = new LimitedInputStream(4, new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5}));
		limited.mark(16);
		assertEquals(3, limited.read(b, 0, 3));
		limited.reset();
		// Reset gives back the 3 bytes to the limit, so 4 can be read; the fifth byte stays beyond
		// the limit.
		assertEquals(4, limited.read(b));
		assertEquals(0, limited.getLeftLimit());
	}

	@Test
	public void splittedFlush() throws IOException
	{
		ByteArrayOutputStream a = new ByteArrayOutputStream(), b = new ByteArrayOutputStream();
		OutputStream both = new SplittedOutputStream(
			new OutputStream[] {new BufferedOutputStream(a), new BufferedOutputStream(b)}, 2);
		both.write(new byte[] {5, 6}, 0, 2);
		// flush must reach the buffered streams; without it BufferedOutputStream holds small
		// writes and a and b stay empty.
		both.flush();
		assertArrayEquals(new byte[] {5, 6}, a.toByteArray());
		assertArrayEquals(new byte[] {5, 6}, b.toByteArray());
	}
}
