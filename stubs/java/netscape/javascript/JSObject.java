/*
 * Stand-in for the browser's LiveConnect class: no browser hosts the applet here. The page that
 * holds an applet registers itself with setWindow; getWindow returns it, or null when no page
 * holds the applet.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.Hashtable;

public abstract class JSObject
{
	private static final Hashtable s_windows = new Hashtable();

	public abstract Object call(String methodName, Object[] args) throws JSException;

	public abstract Object eval(String s) throws JSException;

	public abstract Object getMember(String name) throws JSException;

	public abstract void setMember(String name, Object value) throws JSException;

	public abstract void removeMember(String name) throws JSException;

	public abstract Object getSlot(int index) throws JSException;

	public abstract void setSlot(int index, Object value) throws JSException;

	/** The page that holds the applet, or null. */
	public static JSObject getWindow(Applet applet) throws JSException
	{
		// Unlike LiveConnect, finds only pages registered through setWindow.
		return (JSObject) s_windows.get(applet);
	}

	/** Called by the page that holds the applet; a null window removes it. */
	protected static void setWindow(Applet applet, JSObject window)
	{
		if (window == null)
			s_windows.remove(applet);
		else
			s_windows.put(applet, window);
	}
}
