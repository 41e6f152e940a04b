/*
 * Feeds a cyclic buffer stream, reads it back across the wrap and a growth of the buffer, then
 * checks that a read blocked on an empty stream ends with -1 when another thread closes it.
 */
package oracle.imt.lib.stream;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.Random;

import org.junit.Test;

public class CyclicBufferInputStreamTest
{
	@Test
	public void growsAroundTheWrapKeepingOrderAndCloseEndsABlockedRead() throws Exception
	{
		final CyclicBufferInputStream in = new CyclicBufferInputStream();
		byte[] data = new byte[9000];
		new Random(1).nextBytes(data);
		byte[] got = new byte[9000];
		in.receiveBuffer(data, 0, 3000);
		assertEquals(2000, in.read(got, 0, 2000));
		in.receiveBuffer(data, 3000, 2500);		// wraps around the end
		in.receiveBuffer(data, 5500, 3500);		// full: grows
		// Asking for 8000 returns only what is buffered: 1000 + 2500 + 3500 = 7000.
		assertEquals(7000, in.read(got, 2000, 8000));
		assertArrayEquals(data, got);

		new Thread() {
			public void run() {
				try {
					sleep(100);
					in.close();
				}
				catch (Exception e) {
				}
			}
		}.start();
		// Nothing is buffered, so this read blocks until the thread closes the stream about 100 ms
		// later.
		assertEquals(-1, in.read());
		in.close();
		try {
			// Once closed, the stream refuses new data with an IOException.
			in.receiveBuffer(data, 0, 1);
			fail();
		}
		catch (IOException e) {
		}
	}
}
