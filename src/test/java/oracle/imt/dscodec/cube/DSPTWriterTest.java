/*
 * Drives DSPTWriter against a temporary folder and checks the capture file it leaves, byte by
 * byte. The first test writes two packets, then calls parserInit again, which creates the next
 * numbered file, and then parserReset, which removes it. The second test shows that a packet whose
 * stream ends early throws EOFException and leaves the packet count at one.
 */
package oracle.imt.dscodec.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DSPTWriterTest
{
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void captureFileHeaderAndPackets() throws Exception
	{
		File dir = m_tmp.getRoot();
		DSPTWriter writer = new DSPTWriter(dir, "m1");
		writer.parserInit();
		writer.writePacket(new ByteArrayInputStream(new byte[] {1, 2, 3}), 3);
		writer.writePacket(new ByteArrayInputStream(new byte[] {4}), 1);
		writer.closeAndKeepFile();

		ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(new File(dir, "m1.0.cube").toPath()));
		// A 64-byte file header, then each packet as a 64-byte header followed by its payload: 64
		// + 64 + 3 + 64 + 1 = 196.
		assertEquals(64 + 64 + 3 + 64 + 1, file.limit());
		assertEquals("DSPTcube", new String(file.array(), 0, 8, "ISO-8859-1"));
		// Both longs are read big-endian, before the switch below, and must not decrease from
		// offset 8 to offset 16.
		assertTrue(file.getLong(8) <= file.getLong(16));
		file.order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(2, file.getInt(24));
		assertEquals(3, file.getInt(64));
		// Offset 130 is 64 + 64 + 2, the last payload byte of the first packet; 131 = 128 + 3
		// starts the second packet's header, whose length is 1.
		assertEquals(3, file.get(130));
		assertEquals(1, file.getInt(131));

		writer.parserInit();
		File second = new File(dir, "m1.1.cube");
		assertTrue(second.exists());
		writer.parserReset();
		assertFalse(second.exists());
	}

	@Test(timeout = 10000)
	public void packetStreamEndingEarlyFailsAndIsNotCounted() throws Exception
	{
		File dir = m_tmp.getRoot();
		DSPTWriter writer = new DSPTWriter(dir, "m2");
		writer.parserInit();
		writer.writePacket(new ByteArrayInputStream(new byte[] {1, 2}), 2);
		try
		{
			writer.writePacket(new ByteArrayInputStream(new byte[] {3, 4}), 5);
			fail();
		}
		catch(EOFException e)
		{
		}
		writer.closeAndKeepFile();
		ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(new File(dir, "m2.0.cube").toPath()));
		file.order(ByteOrder.LITTLE_ENDIAN);
		// Only the first packet is counted; the one that failed partway through is not.
		assertEquals(1, file.getInt(24));
	}
}
