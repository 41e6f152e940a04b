/*
 * Stand-in for the meeting server's recorder. It writes a recording in the layout the player reads
 * from a file: code base:
 *   dat/imtpm.dat         timeline: entries of int screen id, int next packet id, long timestamp;
 *                         first the start (screen 0, packet 1), then one per screen, last the end
 *                         (screen -1, the id after the last packet)
 *   dat/imtplay<N>.dat    packets from id N up to the next chunk boundary: a 16-byte header the
 *                         player skips (first id, packet count, bytes of packets, 0), then packets
 *                         (int length incl. the 20-byte header, int type, int approval, long
 *                         timestamp, body), then a zero length. Written for 1, every boundary,
 *                         each screen's packet id and the one before it; the one after the last
 *                         packet holds no packets and ends the stream.
 *   dat/imtvs<S>.dat      screen S: one packet with a 12-byte header (length, type, approval)
 *   res/imtstamp.gif, res/iMeetingSplScreen_mod.gif   blank stamp and background images
 * All numbers big-endian, timestamps absolute milliseconds. The static methods build the packet
 * bodies the player's plugins read; main writes the sample recording.
 *
 * Start: java recorder.RecordingWriter [DIRECTORY]   (default stubs/recording)
 */
package recorder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;

import org.tritonus.lowlevel.gsm.Encoder;

public class RecordingWriter
{
	/** The approval the server sends with packets no permission covers. */
	public static final int APPROVAL = 0xeeeeeeee;
	/** Packets per chunk file. */
	public static final int CHUNK = 256;

	private final long m_startTime;
	private long m_lastTime;
	private final Vector m_packets = new Vector();		// byte[]: header and body
	private final Vector m_screens = new Vector();		// Object[]: screen id, packet id, time, type, body

	public RecordingWriter(long startTime)
	{
		m_startTime = startTime;
		m_lastTime = startTime;
	}

	/** Adds a packet; packets are played in the order added. */
	public void addPacket(int type, int approval, long timestamp, byte[] body) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(20 + body.length);
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(20 + body.length);
		out.writeInt(type);
		out.writeInt(approval);
		out.writeLong(timestamp);
		out.write(body);
		m_packets.addElement(bytes.toByteArray());
		m_lastTime = timestamp;
	}

	/**
	 * Marks a screen here, after the packets added so far and at the time of the last one: the
	 * snapshot packet (its type and body) restores its plugin's picture as those packets left it.
	 */
	public void markScreen(int screenId, int type, byte[] body)
	{
		m_screens.addElement(new Object[] { new Integer(screenId), new Integer(m_packets.size() + 1),
			new Long(m_lastTime), new Integer(type), body });
	}

	public void write(File dir) throws IOException
	{
		File dat = new File(dir, "dat");
		File res = new File(dir, "res");
		dat.mkdirs();
		res.mkdirs();
		int end = m_packets.size() + 1;

		DataOutputStream out = open(new File(dat, "imtpm.dat"));
		entry(out, 0, 1, m_startTime);
		for (int i = 0; i < m_screens.size(); i++) {
			Object[] s = (Object[]) m_screens.elementAt(i);
			entry(out, ((Integer) s[0]).intValue(), ((Integer) s[1]).intValue(), ((Long) s[2]).longValue());
			DataOutputStream vs = open(new File(dat, "imtvs" + s[0] + ".dat"));
			byte[] body = (byte[]) s[4];
			vs.writeInt(12 + body.length);
			vs.writeInt(((Integer) s[3]).intValue());
			vs.writeInt(APPROVAL);
			vs.write(body);
			vs.close();
		}
		entry(out, -1, end, m_lastTime);
		out.close();

		for (int id = 1; id <= end; id += CHUNK)
			chunk(dat, id, end);
		chunk(dat, end, end);
		for (int i = 0; i < m_screens.size(); i++) {
			int id = ((Integer) ((Object[]) m_screens.elementAt(i))[1]).intValue();
			chunk(dat, id, end);
			if (id > 1)
				chunk(dat, id - 1, end);
		}

		BufferedImage blank = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		blank.getGraphics().fillRect(0, 0, 32, 32);
		ImageIO.write(blank, "gif", new File(res, "imtstamp.gif"));
		ImageIO.write(blank, "gif", new File(res, "iMeetingSplScreen_mod.gif"));
	}

	private static DataOutputStream open(File f) throws IOException
	{
		return new DataOutputStream(new FileOutputStream(f));
	}

	private static void entry(DataOutputStream out, int screenId, int packetId, long time) throws IOException
	{
		out.writeInt(screenId);
		out.writeInt(packetId);
		out.writeLong(time);
	}

	/** Writes packets from id up to the next chunk boundary (or the end). */
	private void chunk(File dat, int id, int end) throws IOException
	{
		int next = Math.min(end, ((id - 1) / CHUNK + 1) * CHUNK + 1);
		ByteArrayOutputStream packets = new ByteArrayOutputStream();
		for (int i = id; i < next; i++)
			packets.write((byte[]) m_packets.elementAt(i - 1));
		DataOutputStream out = open(new File(dat, "imtplay" + id + ".dat"));
		out.writeInt(id);
		out.writeInt(next - id);
		out.writeInt(packets.size());
		out.writeInt(0);
		packets.writeTo(out);
		out.writeInt(0);
		out.close();
	}

	/* Packet bodies */

	/** Roster update (type 0) setting the meeting mode, global property 0. */
	public static byte[] roster(int mode) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);		// roster update
		out.writeShort(1);		// one global property
		out.writeShort(0);
		out.writeByte(2);		// integer
		out.writeInt(mode);
		out.writeShort(0);		// no clients
		return bytes.toByteArray();
	}

	/**
	 * Whiteboard element (type 3): 0 brush, 1 rectangle, 2 oval, 3 line, 4 stamp (thickness is the
	 * stamp id), 5 eraser; from (x1, y1) to (x2, y2).
	 */
	public static byte[] wbShape(int shape, int clientId, int x1, int y1, int x2, int y2, int rgb,
		int thickness) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(17);
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(shape);
		out.writeInt(clientId);
		out.writeShort(x1);
		out.writeShort(y1);
		out.writeShort(x2);
		out.writeShort(y2);
		out.writeByte(rgb >> 16);
		out.writeByte(rgb >> 8);
		out.writeByte(rgb);
		out.writeByte(thickness);
		return bytes.toByteArray();
	}

	/** Whiteboard command: 6 clear, 7 undo the client's last element. */
	public static byte[] wbCommand(int command, int clientId) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(5);
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(command);
		out.writeInt(clientId);
		return bytes.toByteArray();
	}

	/** Voice packet (type 30) of one frame: 33 bytes GSM (payload 3) or 160 bytes u-law (0). */
	public static byte[] voice(int sequence, byte[] frame)
	{
		// Bytes 4 to 11, the RTP timestamp and SSRC, stay zero; only version, payload type and
		// sequence are set.
		byte[] b = new byte[12 + frame.length];
		b[0] = (byte) 0x80;
		b[1] = (byte) (frame.length == 33 ? 3 : 0);
		b[2] = (byte) (sequence >> 8);
		b[3] = (byte) sequence;
		System.arraycopy(frame, 0, b, 12, frame.length);
		return b;
	}

	/** GSM 06.10 frames, 20 ms each, of a sine tone at 8 kHz. */
	public static byte[][] gsmTone(int frames, int hz)
	{
		Encoder encoder = new Encoder();
		byte[][] res = new byte[frames][33];
		short[] pcm = new short[160];
		for (int f = 0; f < frames; f++) {
			for (int i = 0; i < 160; i++)
				pcm[i] = (short) (8000 * StrictMath.sin(2 * StrictMath.PI * hz * (f * 160 + i) / 8000));
			encoder.encode(pcm, res[f]);
		}
		return res;
	}

	public static byte[] join(byte[] a, byte[] b)
	{
		byte[] res = new byte[a.length + b.length];
		System.arraycopy(a, 0, res, 0, a.length);
		System.arraycopy(b, 0, res, a.length, b.length);
		return res;
	}

	/**
	 * Body of an app-share packet (types 31, 17): a reset flag, then media blocks of Cube commands.
	 * Commands gather until raw() or zlib() closes them into a block; toBytes() closes the rest
	 * into a raw block. Cache ids are written in their absolute 3-byte form.
	 */
	public static class Cube
	{
		private final ByteArrayOutputStream m_body = new ByteArrayOutputStream();
		private final ByteArrayOutputStream m_cmds = new ByteArrayOutputStream();
		private final DataOutputStream m_out = new DataOutputStream(m_cmds);

		public Cube()
		{
			m_body.write(1);
		}

		public Cube screen(int w, int h) throws IOException
		{
			m_out.writeByte(0x01);
			m_out.writeShort(w);
			m_out.writeShort(h);
			return this;
		}

		public Cube viewport(int x, int y, int w, int h) throws IOException
		{
			m_out.writeByte(0x0A);
			m_out.writeShort(x);
			m_out.writeShort(y);
			m_out.writeShort(x + w);
			m_out.writeShort(y + h);
			return this;
		}

		/** Caches the rectangle as region cacheId (scan-line coding). */
		public Cube region(int cacheId, int x, int y, int w, int h) throws IOException
		{
			m_out.writeByte(0x41);
			m_out.writeByte(1);
			cacheId(cacheId);
			packed((y > 0 ? 2 : 1) * 4);
			if (y > 0) {
				packed(y);
				packed(-1);
			}
			packed(h);
			packed(x);
			packed(w);
			packed(-1);
			return this;
		}

		public Cube solid(int cacheId, int rgb) throws IOException
		{
			m_out.writeByte(0x81);
			cacheId(cacheId);
			m_out.writeByte(rgb >> 16);
			m_out.writeByte(rgb >> 8);
			m_out.writeByte(rgb);
			return this;
		}

		/** Raw 24-bit update of the cached region, its pixels row by row. */
		public Cube raw24(int cacheId, int[] rgb) throws IOException
		{
			m_out.writeByte(0x83);
			cacheId(cacheId);
			for (int i = 0; i < rgb.length; i++) {
				m_out.writeByte(rgb[i]);
				m_out.writeByte(rgb[i] >> 8);
				m_out.writeByte(rgb[i] >> 16);
			}
			return this;
		}

		public Cube pointer(int x, int y) throws IOException
		{
			m_out.writeByte(0x04);
			m_out.writeShort(x);
			m_out.writeShort(y);
			return this;
		}

		public Cube pointerBy(int dx, int dy) throws IOException
		{
			m_out.writeByte(0x05);
			m_out.writeByte(dx);
			m_out.writeByte(dy);
			return this;
		}

		/** Closes the commands gathered into a raw block. */
		public Cube raw() throws IOException
		{
			block(0x03, m_cmds.toByteArray());
			return this;
		}

		/**
		 * Closes the commands gathered into a block of zlib channel ch (0..6 for A..G), deflated by
		 * that channel's deflater, which goes on from block to block (SYNC_FLUSH). A deflater that
		 * has not been used since it was made or reset gets a media sync of its channel first.
		 */
		public Cube zlib(Deflater channel, int ch) throws IOException
		{
			if (channel.getTotalIn() == 0)
				m_body.write(0xF1 + ch);
			channel.setInput(m_cmds.toByteArray());
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			do {
				n = channel.deflate(buf, 0, buf.length, Deflater.SYNC_FLUSH);
				z.write(buf, 0, n);
			} while (n == buf.length);
			block(0x13 + 0x10 * ch, z.toByteArray());
			return this;
		}

		public byte[] toBytes() throws IOException
		{
			if (m_cmds.size() > 0)
				raw();
			return m_body.toByteArray();
		}

		private void block(int type, byte[] data) throws IOException
		{
			DataOutputStream out = new DataOutputStream(m_body);
			out.writeByte(type);
			out.writeInt(data.length);
			out.write(data);
			m_cmds.reset();
		}

		private void cacheId(int id) throws IOException
		{
			m_out.writeByte(id >> 16);
			m_out.writeByte(id >> 8);
			m_out.writeByte(id);
		}

		/** Signed LEB128. */
		private void packed(int v) throws IOException
		{
			for (;;) {
				int b = v & 0x7F;
				v >>= 7;
				if ((v == 0 && (b & 0x40) == 0) || (v == -1 && (b & 0x40) != 0)) {
					m_out.writeByte(b);
					return;
				}
				m_out.writeByte(b | 0x80);
			}
		}
	}

	/* The sample recording */

	private static final long SAMPLE_START = 1096304400000L;	// 2004-09-27 17:00:00 UTC
	private static final int W = 320, H = 240;

	/**
	 * Writes the sample: a minute of a 440 Hz GSM tone; app sharing (mode 1) to 20 s, the
	 * whiteboard (mode 3) to 40 s, recording data (mode 2) to the end. Screens at 10 s, 20 s and
	 * 40 s.
	 */
	public static void main(String[] args) throws IOException
	{
		File dir = new File(args.length > 0 ? args[0] : "stubs/recording");
		RecordingWriter w = new RecordingWriter(SAMPLE_START);
		byte[][] tone = gsmTone(3001, 440);
		Deflater zlibA = new Deflater();
		int mx = 160, my = 120, status = 0x00C000;

		for (int i = 0; i <= 3000; i++) {
			int ms = i * 20;
			long t = SAMPLE_START + ms;
			if (ms < 20000) {
				if (ms == 0) {
					w.addPacket(0, APPROVAL, t, roster(1));
					w.addPacket(31, APPROVAL, t, appPicture(0, status, mx, my).toBytes());
				}
				else if (ms % 2000 == 0)
					w.addPacket(31, APPROVAL, t, new Cube().raw24(5, stripes(ms / 2000)).zlib(zlibA, 0).toBytes());
				else if (ms % 1000 == 0) {
					status = (ms % 4000 == 1000) ? 0xC00000 : 0x00C000;
					w.addPacket(31, APPROVAL, t, new Cube().solid(6, status).toBytes());
				}
				if (ms % 100 == 0 && ms > 0) {
					int nx = 160 + (int) (100 * StrictMath.cos(ms / 1000.0));
					int ny = 120 + (int) (80 * StrictMath.sin(ms / 700.0));
					Cube c = new Cube();
					if (ms % 1000 == 0)
						c.pointer(nx, ny);
					else
						c.pointerBy(nx - mx, ny - my);
					w.addPacket(31, APPROVAL, t, c.toBytes());
					mx = nx;
					my = ny;
				}
				if (ms == 10000) {
					w.markScreen(1, 31, appPicture(ms / 2000, status, mx, my).toBytes());
					zlibA.reset();
				}
			}
			else if (ms < 40000) {
				if (ms == 20000) {
					w.addPacket(0, APPROVAL, t, roster(3));
					w.addPacket(3, APPROVAL, t, wbCommand(6, 1));
					w.markScreen(2, 3, wbCommand(6, 1));
				}
				else if (ms == 22000)
					w.addPacket(3, APPROVAL, t, wbShape(1, 1, 220, 100, 460, 280, 0x0000FF, 3));
				else if (ms == 24000)
					w.addPacket(3, APPROVAL, t, wbShape(2, 1, 540, 100, 800, 280, 0xFF0000, 2));
				else if (ms == 26000)
					w.addPacket(3, APPROVAL, t, wbShape(3, 1, 220, 520, 800, 320, 0x008000, 4));
				else if (ms > 28000 && ms <= 31000 && ms % 100 == 0) {
					int x = 220 + (ms - 28000) / 5;
					w.addPacket(3, APPROVAL, t, wbShape(0, 1, x - 20, 420 + (int) (40 * StrictMath.sin(x / 25.0 - 0.8)),
						x, 420 + (int) (40 * StrictMath.sin(x / 25.0)), 0x800080, 3));
				}
				else if (ms == 34000)
					w.addPacket(3, APPROVAL, t, wbShape(5, 1, 300, 250, 380, 310, 0, 12));
			}
			else {
				if (ms == 40000) {
					w.addPacket(0, APPROVAL, t, roster(2));
					w.addPacket(17, APPROVAL, t, recPicture().toBytes());
					w.markScreen(3, 17, recPicture().toBytes());
				}
				else if (ms % 2000 == 0) {
					int k = (ms - 40000) / 2000;
					w.addPacket(17, APPROVAL, t, new Cube().region(7, 20, 212, 28 * k, 12).solid(7, 0x00A000)
						.raw24(4, gradient(48, 48, k)).toBytes());
				}
				else if (ms % 200 == 0)
					w.addPacket(17, APPROVAL, t, new Cube().pointer(40 + (ms - 40000) / 80, 100).toBytes());
			}
			w.addPacket(30, APPROVAL, t, voice(i, tone[i]));
		}
		w.write(dir);
		System.out.println("Wrote " + w.m_packets.size() + " packets, " + w.m_screens.size() +
			" screens to " + dir);
	}

	/** The whole shared desktop: a window with a title bar, a picture, a striped pane, a status box. */
	private static Cube appPicture(int frame, int status, int mx, int my) throws IOException
	{
		return new Cube().screen(W, H).viewport(0, 0, W, H)
			.region(1, 0, 0, W, H).region(2, 40, 30, 240, 170).region(3, 40, 30, 240, 14)
			.region(4, 56, 60, 64, 64).region(5, 136, 60, 128, 96).region(6, 248, 170, 24, 24)
			.solid(1, 0x3A6EA5).solid(2, 0xFFFFFF).solid(3, 0x0A246A).raw24(4, gradient(64, 64, 0))
			.raw24(5, stripes(frame)).solid(6, status).pointer(mx, my);
	}

	/** The recorded screen as it starts: a slide with a picture and an empty progress bar. */
	private static Cube recPicture() throws IOException
	{
		return new Cube().screen(W, H).viewport(0, 0, W, H)
			.region(1, 0, 0, W, H).region(2, 20, 20, 280, 180).region(3, 20, 212, 280, 12)
			.region(4, 136, 70, 48, 48)
			.solid(1, 0x404040).solid(2, 0xFFFFE0).solid(3, 0xC0C0C0).raw24(4, gradient(48, 48, 0))
			.pointer(40, 100);
	}

	private static int[] gradient(int w, int h, int shift)
	{
		int[] px = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				px[y * w + x] = ((x * 255 / w) << 16) | ((y * 255 / h) << 8) | ((shift * 25) & 0xFF);
		return px;
	}

	private static int[] stripes(int frame)
	{
		int[] px = new int[128 * 96];
		for (int y = 0; y < 96; y++)
			for (int x = 0; x < 128; x++)
				px[y * 128 + x] = ((x + frame * 8) / 16 % 2 == 0) ? 0xF0C000 : 0x2040A0 + frame * 0x0C0000;
		return px;
	}
}
