package oracle.imt.imtclient.client.voice;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.tritonus.lowlevel.gsm.Encoder;

/**
 * Plays voice packets through the plugin set up as the applet sets it up; the audio device
 * writes what it plays to the .au file named by audio.out.
 */
public class VoicePluginTest
{
	private VoicePlugin m_plugin;
	private File m_out;
	private int m_seq;
	private byte[] m_ulaw = new byte[110 * 160];	// more than the 16384-byte ring buffer

	@Before
	public void setUp() throws Exception
	{
		m_out = File.createTempFile("voice", ".au");
		m_out.deleteOnExit();
		// Set before the plugin is built, so its audio device writes to this file.
		System.setProperty("audio.out", m_out.getPath());
		// Seeded, so every run plays the same bytes.
		new Random(1).nextBytes(m_ulaw);
		m_plugin = new VoicePlugin();
		Hashtable props = new Hashtable();
		props.put("DelayedFramesPlayable", Boolean.TRUE);
		// Properties go in by command 38 before init, as the applet sets them; here late frames
		// may play.
		m_plugin.execCmd(38, props);
		m_plugin.init(null);
	}

	@After
	public void tearDown()
	{
		m_plugin.close();
	}

	/** Sends one frame: 12-byte header (payload type in byte 1, sequence in bytes 2-3), payload. */
	private void send(int payloadType, byte[] payload)
	{
		byte[] p = new byte[12 + payload.length];
		p[0] = (byte)0x80;
		p[1] = (byte)payloadType;
		// The sequence is big-endian in bytes 2 and 3; only its low 16 bits are kept.
		p[2] = (byte)(m_seq >> 8);
		p[3] = (byte)m_seq++;
		System.arraycopy(payload, 0, p, 12, payload.length);
		m_plugin.acceptPacket(30, p);
	}

	private void sendUlaw(int off, int len)
	{
		// len must be a multiple of 160 so every frame is whole data.
		for (int i = off; i < off + len; i += 160)
			send(0, Arrays.copyOfRange(m_ulaw, i, i + 160));
	}

	/** Waits until len bytes are played, then a little longer, and returns all played bytes. */
	private byte[] played(int len) throws Exception
	{
		// Skips the 24-byte .au header and gives up after 500 × 20 ms = 10 s.
		for (int i = 0; i < 500 && m_out.length() < 24 + len; i++)
			Thread.sleep(20);
		// The extra wait lets any bytes beyond len arrive, so a surplus shows in the result.
		Thread.sleep(100);
		byte[] b = Files.readAllBytes(m_out.toPath());
		return Arrays.copyOfRange(b, 24, b.length);
	}

	@Test
	public void ulawBurstBiggerThanTheRingBufferPlaysByteForByte() throws Exception
	{
		sendUlaw(0, m_ulaw.length);
		assertArrayEquals(m_ulaw, played(m_ulaw.length));
	}

	@Test
	public void gsmToneFramesPlayAsTheToneSkippingAnInvalidFrameAndSaturateWhenLouder()
		throws Exception
	{
		Encoder encoder = new Encoder();
		// At 8000 samples/s a 1000 Hz tone repeats every 8 samples, and 160 samples make one 20 ms
		// frame.
		short[] tone = new short[160];						// 20 cycles of 1000 Hz
		for (int i = 0; i < 160; i++)
			tone[i] = (short)(16000 * Math.sin(2 * Math.PI * 1000 * i / 8000));
		for (int f = 0; f < 12; f++) {
			// Each GSM frame is 33 bytes for 160 samples.
			byte[] frame = new byte[33];
			encoder.encode(tone, frame);
			send(3, frame);
			if (f == 2)
				send(3, new byte[33]);				// no GSM signature
			if (f == 4) {
				// Waits for frames 0 to 4 to play, so the 2.5 level set next applies only to later
				// frames.
				played(5 * 160);
				m_plugin.execCmd(34, "2.5");
			}
		}
		byte[] out = played(12 * 160);
		// 12 frames of 160 bytes: the invalid frame adds nothing.
		assertEquals(12 * 160, out.length);
		// A sine of amplitude 16000 has mean power 16000²/2 = 1.28e8; frames 1 to 3 must come
		// within half of that.
		assertEquals(1, power(out, 160, 640, 1000) / (16000 * 16000 / 2.0), 0.5);
		// Over 90% of that power is at 1000 Hz.
		assertTrue(power(out, 160, 640, 1000) > 0.9 * power(out, 160, 640, 0));
		// frames 6 on are played at 2.5 times the level: clipped, still the tone
		assertTrue(power(out, 960, 1920, 1000) > 0.8 * power(out, 960, 1920, 0));
		assertTrue(power(out, 960, 1920, 0) > 2.5 * power(out, 160, 640, 0));
	}

	/** Mean power of the u-law samples from..to, in all (freq 0) or at freq Hz. */
	private static double power(byte[] ulaw, int from, int to, double freq)
	{
		double c = 0, s = 0, all = 0;
		for (int i = from; i < to; i++) {
			int x = StreamInputStream.ulawToLinear(ulaw[i]);
			c += x * Math.cos(2 * Math.PI * freq * i / 8000);
			s += x * Math.sin(2 * Math.PI * freq * i / 8000);
			all += (double)x * x;
		}
		int n = to - from;
		// For x = A·sin at freq over whole cycles, c ≈ 0 and s ≈ A·n/2, so 2(c² + s²)/n² = A²/2,
		// the same scale as the mean power.
		return (freq == 0) ? all / n : 2 * (c * c + s * s) / n / n;
	}

	@Test
	public void framesPastSequence32767AreNotTakenForLate() throws Exception
	{
		Hashtable props = new Hashtable();
		props.put("DelayedFramesPlayable", Boolean.FALSE);
		m_plugin.execCmd(38, props);
		// 16 frames run the sequence from 32760 to 32775, past 32767 where a signed 16-bit value
		// turns negative; with late frames not playable each must still play.
		m_seq = 32760;
		sendUlaw(0, 16 * 160);
		assertArrayEquals(Arrays.copyOf(m_ulaw, 16 * 160), played(16 * 160));
	}

	@Test(timeout = 10000)
	public void closeEndsTheIdleWorkerThread() throws Exception
	{
		// The private worker field, looked up by its name.
		Field f = VoicePlugin.class.getDeclaredField("m_pThread");
		f.setAccessible(true);
		Thread worker = (Thread)f.get(m_plugin);
		sendUlaw(0, 480);
		// Plays something first so the worker has run before close.
		played(480);
		// tearDown closes again, so a second close must be harmless.
		m_plugin.close();
		worker.join(2000);
		assertFalse(worker.isAlive());
	}

	@Test
	public void muteDropsPackets() throws Exception
	{
		sendUlaw(0, 480);
		played(480);
		// Command 28 toggles mute: frames 480 to 959 fall in the muted span and are dropped, not
		// delayed.
		m_plugin.execCmd(28, null);
		sendUlaw(480, 480);
		m_plugin.execCmd(28, null);
		sendUlaw(960, 480);
		byte[] expected = Arrays.copyOf(m_ulaw, 960);
		System.arraycopy(m_ulaw, 960, expected, 480, 480);
		assertArrayEquals(expected, played(960));
	}

	@Test
	public void unsupportedPayloadTypeStopsTheStream() throws Exception
	{
		sendUlaw(0, 480);
		// Payload type 5 is not played, and neither is anything sent after it.
		send(5, new byte[160]);
		sendUlaw(480, 480);
		assertArrayEquals(Arrays.copyOf(m_ulaw, 480), played(480));
	}
}
