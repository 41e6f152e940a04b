package oracle.imt.imtclient.client.playback;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import recorder.RecordingWriter;

import org.junit.Test;

public class PlaybackInputStreamTest
{
	@Test(timeout = 10000)
	public void closeWhileTheLoaderWaitsForRoomEndsTheStreamAndItStartsAgain() throws Exception
	{
		File dir = recording();
		// The 16-byte buffer is smaller than the first chunk, so the loader blocks with most of
		// the chunk still unread.
		PlaybackInputStream in = new PlaybackInputStream(16, 100, dir.toURI().toURL(), 1, "");
		in.start();
		// The first chunk holds more than the 16-byte buffer, so the loader waits for room.
		while (in.available() <= 16)
			Thread.sleep(10);
		in.close();
		in.join(1000);
		// Close ends the stream, but what it yields before ending is still every packet of the
		// first chunk.
		assertArrayEquals(packets(dir), readAll(in));
		// Starting again after close reads the recording from the beginning once more.
		in.start();
		assertArrayEquals(packets(dir), readAll(in));
		in.close();
	}

	@Test(timeout = 10000)
	public void aPacketCutShortAtTheEndOfAChunkComesWithTheNextChunk() throws Exception
	{
		File dir = recording();
		// Taken before the chunk is cut, so it holds all three packets.
		byte[] packets = packets(dir);
		File first = new File(dir, "dat/imtplay1.dat");
		byte[] chunk = Files.readAllBytes(first.toPath());
		// The chunk keeps 2, then 10 bytes of packet 3, which starts 42 bytes after the header.
		for (int keep = 2; keep <= 10; keep += 8) {
			Files.write(first.toPath(), Arrays.copyOf(chunk, 16 + 42 + keep));
			// The missing bytes of packet 3 come from the second chunk, which the screen mark
			// makes start at packet 3.
			PlaybackInputStream in = new PlaybackInputStream(dir.toURI().toURL(), 1, "");
			in.start();
			assertArrayEquals(packets, readAll(in));
			in.close();
		}

		// Packet 2 says it is -21 bytes long, which would lead back to packet 1: the chunk ends
		// there, and packet 2 comes with the next chunk.
		Arrays.fill(chunk, 16 + 21, 16 + 24, (byte) 0xff);
		// Bytes 21 to 24 after the header are packet 2's big-endian length: 0xFF 0xFF 0xFF 0xEB
		// reads as -21.
		chunk[16 + 24] = -21;
		Files.write(first.toPath(), chunk);
		PlaybackInputStream in = new PlaybackInputStream(dir.toURI().toURL(), 1, "");
		in.start();
		assertArrayEquals(packets, readAll(in));
		in.close();
	}

	/** Three packets of 21 bytes in one chunk; a screen at packet 3 makes a chunk start there too. */
	static File recording() throws IOException
	{
		RecordingWriter w = new RecordingWriter(1000000);
		for (int i = 1; i <= 3; i++) {
			if (i == 3)
				w.markScreen(1, 3, new byte[] { 6 });
			w.addPacket(3, 0, 1000000 + 20 * i, new byte[] { (byte) i });
		}
		File dir = Files.createTempDirectory("recording").toFile();
		w.write(dir);
		return dir;
	}

	/** The packets of the first chunk, without its header and its ending zero length. */
	private static byte[] packets(File dir) throws IOException
	{
		byte[] chunk = Files.readAllBytes(new File(dir, "dat/imtplay1.dat").toPath());
		// The header is 16 bytes and the ending zero length 4.
		return Arrays.copyOfRange(chunk, 16, chunk.length - 4);
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads one byte at a time until read returns -1.
		for (int b; (b = in.read()) >= 0;)
			out.write(b);
		return out.toByteArray();
	}
}
