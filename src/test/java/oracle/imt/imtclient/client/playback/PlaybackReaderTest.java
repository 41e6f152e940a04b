/*
 * Tests PlaybackReader on recordings that RecordingWriter writes into temporary directories. The
 * cases cover splitting data and voice packets from a marked screen on, close waking a blocked
 * reader, an empty recording, and packets that are cut short or carry a bad length. Each test
 * opens a reader on the directory URL and calls start before reading. It then reads packets until
 * a null marks the end, and uses a timeout so that a hang fails the test.
 */
package oracle.imt.imtclient.client.playback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import recorder.RecordingWriter;

import org.junit.Test;

public class PlaybackReaderTest
{
	@Test(timeout = 10000)
	public void splitsDataAndVoiceFromAScreenOn() throws Exception
	{
		RecordingWriter w = new RecordingWriter(1000000);
		for (int i = 0; i < 6; i++) {
			if (i == 2)
				w.markScreen(1, 3, new byte[] { 6 });
			// Even i adds a type 30 (voice) packet and odd i a type 3 (data) packet, with
			// timestamps 20 apart; packet ids come back as i + 1.
			w.addPacket(i % 2 == 0 ? 30 : 3, 0, 1000000 + 20 * i, new byte[] { (byte) i });
		}
		File dir = Files.createTempDirectory("recording").toFile();
		w.write(dir);

		PlaybackReader reader = new PlaybackReader(dir.toURI().toURL(), 1, "");
		// The arguments match the markScreen call, so reading starts at that screen: the first
		// data packet is the screen itself, with body {6} and timestamp 0, and packets 1 and 2
		// from before it never appear.
		reader.start(1, 3);
		try {
			PlaybackPacket screen = reader.readDataPacket();
			assertEquals(3, screen.getType());
			assertEquals(0, screen.getTimestamp());
			assertArrayEquals(new byte[] { 6 }, screen.getBody());
			// For id 4 the data packet holds body {3} with timestamp 1000060, and the voice packet
			// read next is id 3, of type 30.
			for (int id = 4; id <= 6; id += 2) {
				PlaybackPacket data = reader.readDataPacket();
				assertEquals(id, data.getId());
				assertEquals(3, data.getType());
				assertEquals(1000000 + 20 * (id - 1), data.getTimestamp());
				assertArrayEquals(new byte[] { (byte) (id - 1) }, data.getBody());
				PlaybackPacket voice = reader.readVoicePacket();
				assertEquals(id - 1, voice.getId());
				assertEquals(30, voice.getType());
			}
		}
		finally {
			// Closing in finally stops the reader even when an assertion fails.
			reader.close();
		}
	}

	@Test(timeout = 10000)
	public void closeWakesAConsumerWhileTheLoaderWaitsForRoom() throws Exception
	{
		File dir = voiceOverTwoSeconds();
		// These are small buffer settings; together with 2 s of voice they make the loader wait
		// for room after the single data packet.
		final PlaybackReader reader = new PlaybackReader(1024, 1000, 100, dir.toURI().toURL(), 1, "");
		reader.start();
		assertEquals(3, reader.readDataPacket().getType());
		// The close runs on its own thread 200 ms later, while the main thread is blocked in the
		// read below; any exception from it is ignored.
		new Thread() {
			public void run() {
				try {
					sleep(200);
					reader.close();
				}
				catch (Exception e) {
				}
			}
		}.start();
		// The recording has only one data packet, so this read can only end through close, which
		// must make it return null.
		assertNull(reader.readDataPacket());
	}

	@Test(timeout = 10000)
	public void readerOnAChunkHoldingNoPacketsEnds() throws Exception
	{
		File dir = Files.createTempDirectory("recording").toFile();
		new RecordingWriter(1000000).write(dir);
		// Each of the 400 readers on a recording with no packets must return null rather than
		// block.
		for (int i = 0; i < 400; i++) {
			PlaybackReader reader = new PlaybackReader(dir.toURI().toURL(), 1, "");
			reader.start();
			assertNull(reader.readDataPacket());
		}
	}

	@Test(timeout = 10000)
	public void closeBetweenTheRoomCheckAndTheWaitEndsTheLoader() throws Exception
	{
		File dir = voiceOverTwoSeconds();
		PlaybackReader reader = new PlaybackReader(1024, 1000, 100, dir.toURI().toURL(), 1, "");
		// Holding the reader's monitor stops the loader on its way to wait for room; close comes
		// in then.
		synchronized (reader) {
			// Starting the reader and taking the first packet both happen inside the block, and
			// the 300 ms sleep gives the loader time to reach the monitor that this thread holds.
			reader.start();
			assertEquals(3, reader.readDataPacket().getType());
			Thread.sleep(300);
			reader.close();
		}
		// Once the monitor is released, the loader finds the reader closed, and the read gets null
		// instead of hanging.
		assertNull(reader.readDataPacket());
	}

	@Test(timeout = 10000)
	public void readerTakesAPacketCutShortFromTheNextChunkAndEndsAtALengthTooSmall() throws Exception
	{
		// This recording has three 21-byte packets, and packet 3 also starts a chunk of its own.
		File dir = PlaybackInputStreamTest.recording();
		File first = new File(dir, "dat/imtplay1.dat");
		byte[] chunk = Files.readAllBytes(first.toPath());

		// The chunk keeps 2, then 10 bytes of packet 3, which starts 42 bytes after the header.
		for (int keep = 2; keep <= 10; keep += 8) {
			Files.write(first.toPath(), Arrays.copyOf(chunk, 16 + 42 + keep));
			PlaybackReader reader = new PlaybackReader(dir.toURI().toURL(), 1, "");
			reader.start();
			// All three bodies must arrive, and packet 3's body comes from the next chunk.
			for (int id = 1; id <= 3; id++)
				assertArrayEquals(new byte[] { (byte) id }, reader.readDataPacket().getBody());
			assertNull(reader.readDataPacket());
		}

		// Packet 2 says it is 8 bytes long, less than its header, in the whole chunk and in one
		// that ends after those 8 bytes.
		chunk[16 + 21 + 3] = 8;
		// Both the whole chunk and a chunk cut 8 bytes into packet 2 give packet 1 and then the
		// end; packet 2 is never returned.
		for (int end : new int[] { chunk.length, 16 + 21 + 8 }) {
			Files.write(first.toPath(), Arrays.copyOf(chunk, end));
			PlaybackReader reader = new PlaybackReader(dir.toURI().toURL(), 1, "");
			reader.start();
			assertArrayEquals(new byte[] { 1 }, reader.readDataPacket().getBody());
			assertNull(reader.readDataPacket());
		}
	}

	/** The voice spans 2 s, more than the 1 s buffer period, so the loader waits for room. */
	private static File voiceOverTwoSeconds() throws IOException
	{
		RecordingWriter w = new RecordingWriter(1000000);
		w.addPacket(3, 0, 1000000, new byte[] { 1 });
		// The two voice packets are 2000 apart, which the helper's comment counts as 2 s.
		w.addPacket(30, 0, 1000000, new byte[] { 2 });
		w.addPacket(30, 0, 1002000, new byte[] { 3 });
		File dir = Files.createTempDirectory("recording").toFile();
		w.write(dir);
		return dir;
	}
}
