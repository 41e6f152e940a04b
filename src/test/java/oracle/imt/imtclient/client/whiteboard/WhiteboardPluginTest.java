package oracle.imt.imtclient.client.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static oracle.imt.imtclient.client.wincollab.WincollabPluginTest.pixel;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import oracle.imt.imtclient.client.PlaybackApplet;
import oracle.imt.imtclient.client.wincollab.WincollabPluginTest;
import oracle.imt.lib.vscreen.VScreen;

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

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			element(out, 3, 400, 300, 460, 300, 0xFF0000, 3);
			element(out, 1, 420, 320, 470, 360, 0x0000FF, 1);
			element(out, 2, 500, 300, 560, 340, 0x00FF00, 2);
			plugin.acceptPacket(3, bytes.toByteArray());
			assertEquals(0xFF0000, pixel(screen, 430, 300));
			assertEquals(0x0000FF, pixel(screen, 420, 340));
			assertEquals(0x0000FF, pixel(screen, 470, 360));
			assertTrue(pixel(screen, 445, 340) != 0x0000FF);
			assertEquals(0x00FF00, pixel(screen, 530, 340));
			assertEquals(0x00FF00, pixel(screen, 500, 320));

			// Undo takes back the client's newest element only.
			bytes.reset();
			out.writeByte(7);
			out.writeInt(5);
			plugin.acceptPacket(3, bytes.toByteArray());
			assertEquals(0xFFFFFF, pixel(screen, 530, 340));
			assertEquals(0x0000FF, pixel(screen, 420, 340));
		}
		finally
		{
			frame.dispose();
		}
	}

	/** A shape of client 5: type, begin and end points, colour and thickness. */
	private static void element(DataOutputStream out, int type, int x1, int y1, int x2, int y2,
		int rgb, int thickness) throws IOException
	{
		out.writeByte(type);
		out.writeInt(5);
		out.writeShort(x1);
		out.writeShort(y1);
		out.writeShort(x2);
		out.writeShort(y2);
		out.write(rgb >> 16);
		out.write(rgb >> 8);
		out.write(rgb);
		out.writeByte(thickness);
	}
}
