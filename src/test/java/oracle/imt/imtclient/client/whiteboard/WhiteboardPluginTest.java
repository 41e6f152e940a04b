/*
 * Draws through WhiteboardPlugin in a shown applet frame with shape and undo packets built by
 * RecordingWriter. It reads the painted pixels back from the VScreen. A second test draws Element
 * objects directly into an int buffer to check that they default to black.
 */
package oracle.imt.imtclient.client.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static oracle.imt.imtclient.client.wincollab.WincollabPluginTest.pixel;

import java.awt.Frame;
import java.awt.Point;
import java.awt.image.BufferedImage;

import oracle.imt.dscodec.cube.Element;

import oracle.imt.imtclient.client.PlaybackApplet;
import oracle.imt.imtclient.client.wincollab.WincollabPluginTest;
import oracle.imt.lib.vscreen.VScreen;
import recorder.RecordingWriter;

import org.junit.Test;

public class WhiteboardPluginTest
{
	@Test
	public void drawsLineRectangleOvalAndUndoes() throws Exception
	{
		PlaybackApplet applet = new PlaybackApplet();
		WhiteboardPlugin plugin = new WhiteboardPlugin("Whiteboard");
		Frame frame = WincollabPluginTest.join(applet, plugin);
		try
		{
			VScreen screen = (VScreen)applet.getComponent(0);

			// For client 5 this draws a red horizontal line of width 3 (kind 3), a blue rectangle
			// (kind 1) from 420,320 to 470,360, and a green oval (kind 2) within 500,300 to
			// 560,340.
			plugin.acceptPacket(3, RecordingWriter.join(RecordingWriter.join(
				RecordingWriter.wbShape(3, 5, 400, 300, 460, 300, 0xFF0000, 3),
				RecordingWriter.wbShape(1, 5, 420, 320, 470, 360, 0x0000FF, 1)),
				RecordingWriter.wbShape(2, 5, 500, 300, 560, 340, 0x00FF00, 2)));
			assertEquals(0xFF0000, pixel(screen, 430, 300));
			assertEquals(0x0000FF, pixel(screen, 420, 340));
			assertEquals(0x0000FF, pixel(screen, 470, 360));
			// The rectangle's corners are blue but its middle is not, so it is drawn as an
			// outline.
			assertTrue(pixel(screen, 445, 340) != 0x0000FF);
			assertEquals(0x00FF00, pixel(screen, 530, 340));
			// Points 530,340 and 500,320 are the bottom and left midpoints of the oval's box.
			assertEquals(0x00FF00, pixel(screen, 500, 320));

			// Undo takes back the client's newest element only.
			plugin.acceptPacket(3, RecordingWriter.wbCommand(7, 5));
			// The oval was the newest element, so its pixel goes back to the white background
			// while the rectangle stays.
			assertEquals(0xFFFFFF, pixel(screen, 530, 340));
			assertEquals(0x0000FF, pixel(screen, 420, 340));
		}
		finally
		{
			frame.dispose();
		}
	}

	@Test
	public void elementsWithoutAColourDrawBlack() throws Exception
	{
		int[] data = new int[20 * 20];
		new Element(1, null, new Point(2, 2), new Point(8, 8), 1, 0).draw(data, 0, 20, 20);
		// The buffer is row-major with width 20, so index 2*20+5 is 5,2 on the rectangle's top
		// edge, which must be opaque black.
		assertEquals(0xFF000000, data[2 * 20 + 5]);
		Element.addImage(99, new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB));
		// Image id 99 refers to the image registered just above, a fresh 2x2 image; point 14,14
		// lies inside the element's 0,0 to 15,15 box.
		new Element(4, null, new Point(0, 0), new Point(15, 15), 99, 0).draw(data, 0, 20, 20);
		assertEquals(0xFF000000, data[14 * 20 + 14]);
	}
}
