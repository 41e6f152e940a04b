/*
 * Fakes a browser page by subclassing netscape.javascript.JSObject and registering it as an
 * applet's window. The test then drives it through the package's JSObject wrapper. It checks that
 * arguments are passed through, and how a JSException that the page returns or throws comes back.
 */
package oracle.imt.imtclient.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;

import org.junit.Test;

public class JSObjectTest
{
	private static class Page extends netscape.javascript.JSObject
	{
		Object[] m_args;

		Page(Applet applet)
		{
			// Until this registration, getWindow gives null for the applet.
			setWindow(applet, this);
		}

		public Object call(String name, Object[] args)
		{
			m_args = args;
			if (name.equals("broken"))
				throw new netscape.javascript.JSException("broken");
			// The page returns the exception rather than throwing it, so the call result must
			// carry it as a value.
			return new netscape.javascript.JSException("no console");
		}

		public Object eval(String s) { return this; }
		public Object getMember(String name) { return null; }
		public void setMember(String name, Object value) {}
		public void removeMember(String name) {}
		public Object getSlot(int index) { return null; }
		public void setSlot(int index, Object value) {}
	}

	@Test
	public void pageCallsAndErrors()
	{
		Applet applet = new Applet();
		assertNull(JSObject.getWindow(applet));
		Page page = new Page(applet);
		JSObject window = JSObject.getWindow(applet);

		Object error = window.call("updatePlayTime", new Object[] {"00:10"});
		// The returned netscape exception comes back as the wrapper's JSException with the same
		// message.
		assertEquals("no console", ((JSException) error).getMessage());
		// Wrapped values go back to the page unwrapped: it receives the original netscape
		// exception and, because eval returns the page, itself.
		window.call("show", new Object[] {error, window.eval("window")});
		assertEquals("no console", ((netscape.javascript.JSException) page.m_args[0]).getMessage());
		assertSame(page, page.m_args[1]);
		// A JSException thrown by the page ends the call with null instead of propagating.
		assertNull(window.call("broken", null));
		assertTrue(new JSException("lost").getStackTrace().length > 0);
	}
}
