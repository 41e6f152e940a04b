/*
 * Runs Cube screen data end to end through WincollabPlugin. Pkt builds Cube streams of regions,
 * fills, bitmaps, cursors and 16-bit images, and wraps them in raw, zlib or compound media blocks.
 * send passes them to acceptPacket, and pixel paints the VScreen into an image to read colours
 * back. Plugin tests must call start first, because it sets m_plugin and m_screen through join;
 * tearDown disposes the frame. Further tests call CubeParser, PixelInputStream, JpegReader and
 * VScreen mouse handling directly. WhiteboardPluginTest reuses join and pixel.
 */
package oracle.imt.imtclient.client.wincollab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.zip.Deflater;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import oracle.imt.dscodec.cube.CubeParser;
import oracle.imt.dscodec.renderer.screen.JpegReader;
import oracle.imt.dscodec.renderer.screen.PixelInputStream;
import oracle.imt.dscodec.renderer.screen.WincollabRenderer;
import oracle.imt.imtclient.client.PlaybackApplet;
import oracle.imt.imtclient.client.plugin.IClientPlugin;
import oracle.imt.lib.screen.IDrawer;
import oracle.imt.lib.stream.ByteArrayInStream;
import oracle.imt.lib.stream.DataInStream;
import oracle.imt.lib.vscreen.VScreen;

import org.junit.After;
import org.junit.Test;

public class WincollabPluginTest
{
	private Frame m_frame;
	private WincollabPlugin m_plugin;
	private VScreen m_screen;

	@After
	public void tearDown()
	{
		// The frame stays null in tests that never call start.
		if(m_frame != null)
			m_frame.dispose();
	}

	@Test
	public void appShareDrawsScreenRegionsFillsRawAndZlibBlocks() throws Exception
	{
		start("Wincollab");
		// The 0x0A record holding 0,4,100,60 is what moves the viewport top to 4. Region 1 is
		// filled red with R,G,B bytes, and region 2 gets 4x3 pixels after 0x83.
		Pkt cube = new Pkt().b(0x01).s(100, 60).b(0x0A).s(0, 4, 100, 60)
			.rect(1, 10, 10, 30, 20).rect(2, 40, 20, 4, 3).b(0x81, 0, 0, 1, 255, 0, 0)
			.b(0x83, 0, 0, 2);
		for(int y = 0; y < 3; y++)
			for(int x = 0; x < 4; x++)
				cube.b(y == 0 ? 0xFF : 0, y == 1 ? 0xFF : 0, y == 2 ? 0x80 : 0);
		Deflater a = new Deflater();
		// One packet holds a raw block and then a zlib block of channel A, which fills region 3
		// (60,30, 10x10) blue.
		send(31, new Pkt().b(1).raw(cube).zlib(a, new Pkt().rect(3, 60, 30, 10, 10).b(0x81, 0, 0, 3, 0, 0, 255)));
		assertEquals("viewport top", 4, m_screen.getScrollOffset().y);
		assertEquals(0xFF0000, pixel(15, 15));
		assertEquals(0x0000FF, pixel(40, 20));
		assertEquals(0x00FF00, pixel(41, 21));
		assertEquals(0x800000, pixel(43, 22));
		assertEquals(0x0000FF, pixel(65, 35));

		// The channel keeps its dictionary from block to block until a media sync resets it.
		send(31, new Pkt().b(0).zlib(a, new Pkt().b(0x81, 0, 0, 3, 0, 255, 0)).b(0xFF)
			.zlib(new Deflater(), new Pkt().b(0x81, 0, 0, 1, 255, 255, 0)));
		// Region 3 turns green from a block deflated with Deflater a's history, which works only
		// if the channel kept its dictionary from the first packet.
		assertEquals(0x00FF00, pixel(65, 35));
		// Region 1 turns yellow from a block made by a fresh Deflater; it inflates only because
		// the 0xFF byte before it reset the channel.
		assertEquals(0xFFFF00, pixel(15, 15));
	}

	@Test
	public void recordingViewFillsBitmapRegion() throws Exception
	{
		start("Recording");
		// A 10x3 bitmap region: rows are not byte-aligned, only the whole bitmap is.
		Pkt cube = new Pkt().b(0x01).s(50, 40).b(0x41, 1, 0, 0, 7).p(10 * 4 + 1, 3)
			.b(0xF8, 0x01, 0xF8, 0x04).b(0x81, 0, 0, 7, 0, 128, 0);
		send(17, new Pkt().b(1).raw(cube));
		// Bitmap bit n covers row n / 10 and column n % 10, most significant bit first. For
		// example, byte 2 (0xF8) sets bits 16 to 20, which are row 1 columns 6 to 9 and row 2
		// column 0.
		assertEquals(0x008000, pixel(0, 0));
		assertEquals(0x008000, pixel(4, 0));
		assertTrue(pixel(5, 0) != 0x008000);
		assertEquals(0x008000, pixel(9, 1));
		assertTrue(pixel(4, 1) != 0x008000);
		assertEquals(0x008000, pixel(0, 2));
		assertEquals(0x008000, pixel(9, 2));
		assertTrue(pixel(5, 2) != 0x008000);
	}

	@Test
	public void paintThroughAClipAboveTheImageCopiesEveryRow() throws Exception
	{
		start("Recording");
		// Region 1 covers rows 1 to 199 of a 300x200 screen and is filled red; rect needs y > 0.
		send(17, new Pkt().b(1).raw(new Pkt().b(0x01).s(300, 200).b(0x0A).s(0, 0, 300, 200)
			.rect(1, 0, 1, 300, 199).b(0x81, 0, 0, 1, 255, 0, 0)));
		// Two merged repaint requests, one from the console height's scroll of 52 and one of the
		// whole panel, give a clip that starts above the image.
		BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setClip(0, -52, 800, 652);
		m_screen.paint(g);
		g.dispose();
		assertEquals(0xFF0000, img.getRGB(10, 100) & 0xFFFFFF);
		// Row 199, the last row of the image, must be painted as well.
		assertEquals(0xFF0000, img.getRGB(10, 199) & 0xFFFFFF);
	}

	@Test
	public void compoundBlockSplitOverTwoPackets() throws Exception
	{
		start("Wincollab");
		// The inner block is a raw block that fills region 1 (5,5, 20x10) blue.
		byte[] inner = new Pkt().raw(new Pkt().rect(1, 5, 5, 20, 10).b(0x81, 0, 0, 1, 0, 0, 255)).bytes();
		// The 0x82 record announces the whole inner length, but this packet carries only its first
		// 7 bytes.
		Pkt first = new Pkt().b(1).raw(new Pkt().b(0x01).s(50, 40)).b(0x82).s(inner.length);
		first.write(inner, 0, 7);
		send(31, first);
		Pkt second = new Pkt().b(0);
		second.write(inner, 7, inner.length - 7);
		send(31, second);
		// The blue fill shows only after the second packet completes the compound block.
		assertEquals(0x0000FF, pixel(10, 10));
	}

	@Test
	public void cursorImageAnd16BitImages() throws Exception
	{
		start("Wincollab");
		// 3x3 colour cursor, magenta transparent, drawn with a margin of 2 left and 1 top.
		Pkt cube = new Pkt().b(0x01).s(60, 40).rect(1, 10, 10, 2, 1).b(0x11, 0, 0, 1, 3, 3, 0, 0, 255, 0, 255);
		for(int i = 0; i < 9; i++)
			cube.b(i == 4 ? 0xFF : 0, 0, i == 4 ? 0xFF : 0xFF);
		// 5-5-5 then 5-6-5 through the same converter: full green and full red.
		cube.b(0x13, 0, 0, 1).b(0x04).s(30, 20)
			.b(0x82, 0, 0, 1).s(0x7C00, 0x03E0, 0x001F).b(0xE0, 0x03, 0xE0, 0x03)
			.b(0x82, 0, 0, 1).s(0xF800, 0x07E0, 0x001F).b(0x00, 0xF8, 0x00, 0xF8);
		send(31, new Pkt().b(1).raw(cube));
		// The cursor's corners land at 32,21 and 34,23 because of the 2-left, 1-top margin.
		assertEquals(0xFF0000, pixel(32, 21));
		assertEquals(0xFF0000, pixel(34, 23));
		assertTrue(pixel(33, 22) != 0xFF00FF);
		// Pixel 0xF800 under the 5-6-5 red mask is a red of 0x1F, which comes out as 0xF8, not
		// 0xFF.
		assertEquals(0xF80000, pixel(11, 10));
	}

	@Test
	public void fillOverPartOfTheCursorRedrawsThatPartOfIt() throws Exception
	{
		start("Wincollab");
		// 3x3 colour cursor at 32,21: blue top-left corner, green bottom-right corner, red between.
		Pkt cube = new Pkt().b(0x01).s(60, 40).b(0x11, 0, 0, 1, 3, 3, 0, 0, 255, 0, 255);
		for(int i = 0; i < 9; i++)
			cube.b(i == 0 ? 0xFF : 0, i == 8 ? 0xFF : 0, i == 0 || i == 8 ? 0 : 0xFF);
		send(31, new Pkt().b(1).raw(cube.b(0x13, 0, 0, 1).b(0x04).s(30, 20)));
		assertEquals(0x0000FF, pixel(32, 21));
		// Region 2 (33,22, 10x10) is filled white, which covers every cursor pixel except the
		// top-left one.
		send(31, new Pkt().b(0).raw(new Pkt().rect(2, 33, 22, 10, 10).b(0x81, 0, 0, 2, 255, 255, 255)));
		assertEquals(0xFF0000, pixel(33, 22));
		// Pixels 33,22 and 34,23 lie under both the fill and the cursor, so the cursor must be
		// drawn again over the white.
		assertEquals(0x00FF00, pixel(34, 23));
		assertEquals(0xFFFFFF, pixel(36, 25));
	}

	@Test
	public void unknownCubePacketTypeFails() throws Exception
	{
		CubeParser parser = new CubeParser(new WincollabRenderer(new VScreen(), null, true));
		byte[] data = { 0, 0x00, 0x77 };
		try
		{
			// The parser must reject these bytes with an IOException whose message names the
			// unknown type 0x77.
			parser.receiveData(data.length, new DataInStream(new ByteArrayInStream(data, 0, data.length)));
			fail();
		}
		catch(IOException e)
		{
			assertTrue(e.getMessage(), e.getMessage().indexOf("0x77") >= 0);
		}
	}

	@Test
	public void screenDataBytesReadOneByOneRunFrom0To255() throws Exception
	{
		// The pixel 0xFF80FF40 gives 0x40, then 0xFF, then 0x80: the low byte comes first and the
		// top byte is not read.
		PixelInputStream in = new PixelInputStream(new int[] {0xFF80FF40}, 0, 1, 1, 1, null);
		assertEquals(0x40, in.read());
		// 0xFF must read as 255 and not as -1, which would look like the end of the stream.
		assertEquals(0xFF, in.read());
		assertEquals(0x80, in.read());
	}

	@Test
	public void abbreviatedJpegTakesTablesHolding255FromTheFullJpeg() throws Exception
	{
		// At the lowest quality every quantization value is 255.
		BufferedImage src = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics g = src.getGraphics();
		g.setColor(new Color(0xC0C0C0));
		g.fillRect(0, 0, 16, 16);
		g.dispose();
		ImageWriter writer = (ImageWriter)ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(0f);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(out);
		writer.setOutput(ios);
		writer.write(null, new IIOImage(src, null, null), param);
		ios.close();
		byte[] full = out.toByteArray();
		// The abbreviated image is the full one without its DQT and DHT segments.
		ByteArrayOutputStream abbr = new ByteArrayOutputStream();
		// The first two bytes are the start-of-image marker.
		abbr.write(full, 0, 2);
		int p = 2;
		// Each segment's 2-byte length counts itself but not the marker, so a length of 0x0043
		// gives n = 2 + 67 = 69; the walk stops at the start-of-scan marker 0xDA.
		for(int n; full[p + 1] != (byte)0xDA; p += n)
		{
			n = 2 + ((full[p + 2] & 0xFF) << 8 | (full[p + 3] & 0xFF));
			// Quantization (0xDB) and Huffman (0xC4) segments are left out; every other segment is
			// copied.
			if(full[p + 1] != (byte)0xDB && full[p + 1] != (byte)0xC4)
				abbr.write(full, p, n);
		}
		// The start-of-scan segment and the entropy data are copied to the end unchanged.
		abbr.write(full, p, full.length - p);

		JpegReader reader = new JpegReader();
		// Reading the full JPEG first gives the reader the tables that the abbreviated one lacks.
		reader.readJpeg(new ByteArrayInputStream(full));
		int expected = grab(reader.buildImage(Toolkit.getDefaultToolkit()));
		// A centre with its low byte above 0x80 shows that the grey decoded close to 0xC0C0C0.
		assertTrue(Integer.toHexString(expected), (expected & 0xFF) > 0x80);
		reader.readAbbrJpeg(new ByteArrayInputStream(abbr.toByteArray()));
		assertEquals(expected, grab(reader.buildImage(Toolkit.getDefaultToolkit())));
	}

	/** The centre pixel of a decoded 16x16 image. */
	private static int grab(Image img) throws InterruptedException
	{
		int[] px = new int[16 * 16];
		// grabPixels returns true once all 16x16 pixels are copied row by row into px.
		assertTrue(new PixelGrabber(img, 0, 0, 16, 16, px, 0, 16).grabPixels());
		return px[8 * 16 + 8] & 0xFFFFFF;
	}

	private void start(String name)
	{
		PlaybackApplet applet = new PlaybackApplet();
		m_plugin = new WincollabPlugin(name);
		m_frame = join(applet, m_plugin);
		// The applet's first component is the screen view that join set up.
		m_screen = (VScreen)applet.getComponent(0);
	}

	private void send(int type, Pkt p) throws Exception
	{
		m_plugin.acceptPacket(type, p.bytes());
	}

	private int pixel(int x, int y)
	{
		return pixel(m_screen, x, y);
	}

	/**
	 * Joins the plugin to the applet's card container in a shown frame as the applet does: init,
	 * the console height, then start.
	 */
	public static Frame join(PlaybackApplet applet, IClientPlugin plugin)
	{
		applet.setLayout(new CardLayout());
		Frame frame = new Frame();
		frame.add(applet);
		frame.setBounds(0, 0, 400, 300);
		frame.setVisible(true);
		plugin.init(applet);
		Hashtable props = new Hashtable();
		props.put("ConsoleHeight", new Integer(52));
		plugin.execCmd(38, props);
		plugin.execCmd(36, null);
		return frame;
	}

	/** The screen pixel at x, y as the view paints it, taken back from its scroll offset. */
	public static int pixel(VScreen screen, int x, int y)
	{
		// The image is (x+1) by (y+1), so x,y is its last pixel. The clip is given after the
		// translate, so -off.x, -off.y maps back to device 0,0. With a viewport top of 4, for
		// example, screen row 15 is painted at device row 15.
		Point off = screen.getScrollOffset();
		BufferedImage img = new BufferedImage(x + 1, y + 1, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.translate(off.x, off.y);
		g.setClip(-off.x, -off.y, x + 1, y + 1);
		screen.paint(g);
		g.dispose();
		// The mask drops the alpha byte so that results compare as 0xRRGGBB.
		return img.getRGB(x, y) & 0xFFFFFF;
	}

	/** Builds Cube data: bytes, big-endian shorts, packed ints, regions and media blocks. */
	static final class Pkt extends DataOutputStream
	{
		Pkt()
		{
			// bytes() reads back the buffer that this stream writes into.
			super(new ByteArrayOutputStream());
		}

		byte[] bytes()
		{
			return ((ByteArrayOutputStream)out).toByteArray();
		}

		Pkt b(int... v) throws IOException
		{
			// write(int) keeps only the low 8 bits, so b(0xFF) writes one byte.
			for(int i = 0; i < v.length; i++)
				write(v[i]);
			return this;
		}

		Pkt s(int... v) throws IOException
		{
			// Each value is written as two bytes, high byte first, keeping its low 16 bits.
			for(int i = 0; i < v.length; i++)
				writeShort(v[i]);
			return this;
		}

		/** Signed LEB128. */
		Pkt p(int... v) throws IOException
		{
			for(int i = 0; i < v.length; i++)
			{
				int x = v[i];
				// The loop writes 7 bits per byte, low bits first, setting 0x80 while more follow.
				// It stops once the rest fits with its sign in bit 6. For example, 41 gives 0x29,
				// -1 gives 0x7F, and 200 gives 0xC8 then 0x01.
				for(boolean more = true; more; x >>= 7)
				{
					more = !((x >> 6 == 0) || (x >> 6 == -1));
					write((x & 0x7F) | (more ? 0x80 : 0));
				}
			}
			return this;
		}

		/** Caches one rectangle (y > 0) as a region of two scan lines under an absolute id. */
		Pkt rect(int id, int x, int y, int w, int h) throws IOException
		{
			return b(0x41, 1, 0, 0, id).p(2 * 4, y, -1, h, x, w, -1);
		}

		/** A raw media block with a 16-bit length. */
		Pkt raw(Pkt cube) throws IOException
		{
			byte[] c = cube.bytes();
			// The length goes out through writeShort, so the content must stay under 65536 bytes.
			b(0x02).s(c.length);
			write(c);
			return this;
		}

		/** A block of zlib channel A with a 16-bit length, flushed so it inflates by itself. */
		Pkt zlib(Deflater d, Pkt cube) throws IOException
		{
			d.setInput(cube.bytes());
			byte[] buf = new byte[512];
			// SYNC_FLUSH emits all input on a byte boundary without finishing the stream, so later
			// blocks from the same Deflater continue from its history. The output must fit in 512
			// bytes, and n counts the bytes written.
			int n = d.deflate(buf, 0, buf.length, Deflater.SYNC_FLUSH);
			b(0x12).s(n);
			write(buf, 0, n);
			return this;
		}
	}

	@Test
	public void dragModeListenerGetsEachEventOnceAndDrawersCanBeDropped() throws Exception
	{
		start("Wincollab");
		final int[] pressed = new int[1];
		m_screen.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e)
			{
				pressed[0]++;
			}
		});
		// Dragged scroll mode must not deliver the press to the listener a second time.
		m_screen.setScrollMode(VScreen.MODE_DRAGGED);
		m_screen.dispatchEvent(new MouseEvent(m_screen, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
		assertEquals(1, pressed[0]);
		// An empty drawer array must be accepted without an error.
		m_screen.setDrawers(new IDrawer[0]);
	}
}
