/*
 * Stand-in for the browser page that hosted the playback applet and its console. No browser runs
 * applets now, so this page does the browser's part: it holds the applet in a window, gives it its
 * code base and parameters, answers the page functions that the applet calls through LiveConnect
 * and prints what the page would show. Its console buttons are typed lines:
 *   p pause/resume, s stop, f fast-forward 20 s, r rewind 20 s, j SECONDS jump to a time,
 *   v LEVEL volume, m mute toggle, q quit.
 * When playback ends the page asks on the terminal: replay, ok, end or exit.
 *
 * Start: java browser.ConsolePage CODE_BASE_URL MEETING_ID
 */
package browser;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.util.Hashtable;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

import oracle.imt.imtclient.client.PlaybackApplet;

public class ConsolePage extends JSObject implements AppletStub
{
	private static final int CONSOLE_HEIGHT = 52;

	private final URL m_codeBase;
	private final Hashtable m_parameters = new Hashtable();
	private final Hashtable m_members = new Hashtable();
	private final BufferedReader m_in;
	private final PrintStream m_out;
	private final PlaybackApplet m_applet = new PlaybackApplet();
	private Frame m_frame;
	private boolean m_asking;
	private String m_answer;
	private boolean m_closed;

	public ConsolePage(URL codeBase, String meetingId, BufferedReader in, PrintStream out)
	{
		m_codeBase = codeBase;
		m_parameters.put("mid", meetingId);
		m_parameters.put("token", "");
		m_parameters.put("userID", "");
		m_parameters.put("siteID", "");
		m_in = in;
		m_out = out;
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length < 2) {
			System.out.println("usage: java browser.ConsolePage CODE_BASE_URL MEETING_ID");
			System.exit(2);
		}
		final ConsolePage page = new ConsolePage(new URL(args[0]), args[1],
			new BufferedReader(new InputStreamReader(System.in)), System.out);
		page.open();
		Thread typing = new Thread("console keys") {
			public void run() {
				try {
					page.readCommands();
				}
				catch (IOException e) {
					System.out.println(e);
				}
			}
		};
		typing.setDaemon(true);
		typing.start();
		page.waitClosed(0);
		System.exit(0);
	}

	/** Loads the page: a window holding the applet, which is then initialised and started. */
	public void open()
	{
		m_frame = new Frame("Meeting playback");
		m_frame.setLayout(new BorderLayout());
		m_frame.setBounds(0, 0, 800, 600);
		m_applet.setStub(this);
		setWindow(m_applet, this);
		m_frame.add("Center", m_applet);
		m_frame.setVisible(true);
		m_applet.init();
		m_applet.start();
	}

	public PlaybackApplet getApplet()
	{
		return m_applet;
	}

	/**
	 * Reads typed lines until "q" or the end of the input. A line typed while the page asks how
	 * to go on after the end of playback is the answer.
	 */
	public void readCommands() throws IOException
	{
		String line;
		while ((line = m_in.readLine()) != null) {
			line = line.trim();
			synchronized (this) {
				if (m_asking) {
					m_answer = line;
					m_asking = false;
					notifyAll();
					continue;
				}
			}
			if (line.equals("q")) {
				m_applet.destroy();
				closed();
				return;
			}
			command(line);
		}
		synchronized (this) {
			m_asking = false;
			notifyAll();
		}
	}

	/** Waits until the console is closed, at most timeout ms (0: no limit); true once closed. */
	public synchronized boolean waitClosed(long timeout)
	{
		long end = System.currentTimeMillis() + timeout;
		while (!m_closed) {
			long left = end - System.currentTimeMillis();
			if (timeout > 0 && left <= 0)
				break;
			try {
				wait(timeout > 0 ? left : 0);
			}
			catch (InterruptedException e) {
				break;
			}
		}
		return m_closed;
	}

	private void command(String line)
	{
		String arg = line.length() > 2 ? line.substring(2).trim() : "";
		try {
			if (line.equals("p"))
				m_applet.onPause(!m_applet.isPaused());
			else if (line.equals("s"))
				m_applet.onStop();
			else if (line.equals("f"))
				m_applet.onFastForward();
			else if (line.equals("r"))
				m_applet.onRewind();
			else if (line.startsWith("j "))
				m_applet.onJumpTo(Integer.parseInt(arg));
			else if (line.startsWith("v "))
				m_applet.execCmd(34, arg);
			else if (line.equals("m"))
				m_applet.execCmd(28, null);
			else if (line.length() > 0)
				m_out.println("Commands: p, s, f, r, j SECONDS, v LEVEL, m, q");
		}
		catch (NumberFormatException e) {
			m_out.println("Not a number: " + arg);
		}
	}

	/** The console is closed: the window goes and whoever waits for it is woken. */
	private synchronized void closed()
	{
		if (m_frame != null)
			m_frame.dispose();
		setWindow(m_applet, null);
		m_closed = true;
		notifyAll();
	}

	public Object call(String methodName, Object[] args) throws JSException
	{
		String arg = (args != null && args.length > 0) ? String.valueOf(args[0]) : null;

		if (methodName.equals("getPageLoaded"))
			return "t";
		if (methodName.equals("getConsoleHeight"))
			return new Integer(CONSOLE_HEIGHT);
		if (methodName.equals("updateTotalTime"))
			m_out.println("Total time: " + arg + " s");
		else if (methodName.equals("updatePlayTime"))
			m_out.println("Play time: " + arg + " s");
		else if (methodName.equals("pauseFunction"))
			m_out.println("Pause button: " + arg);
		else if (methodName.equals("alertPlaybackEnded"))
			return ask("Playback ended: replay, ok, end or exit?");
		else if (methodName.equals("closeConsole")) {
			m_out.println("Console closed");
			closed();
		}
		else
			throw new JSException("No page function " + methodName);
		return null;
	}

	/** Prints the question and waits for the next typed line; null once the input has ended. */
	private synchronized String ask(String question)
	{
		m_out.println(question);
		m_answer = null;
		m_asking = true;
		while (m_asking) {
			try {
				wait();
			}
			catch (InterruptedException e) {
				break;
			}
		}
		return m_answer;
	}

	/**
	 * Only changeMtgStatus calls are understood; a browser would evaluate any script.
	 */
	public Object eval(String s) throws JSException
	{
		if (!s.startsWith("changeMtgStatus("))
			throw new JSException("Cannot evaluate " + s);
		m_out.println("Meeting status: " + s.substring(16, s.lastIndexOf(')')).replace('\'', ' ').trim());
		return null;
	}

	public Object getMember(String name) throws JSException
	{
		return m_members.get(name);
	}

	public void setMember(String name, Object value) throws JSException
	{
		m_members.put(name, value);
	}

	public void removeMember(String name) throws JSException
	{
		m_members.remove(name);
	}

	public Object getSlot(int index) throws JSException
	{
		return m_members.get(new Integer(index));
	}

	public void setSlot(int index, Object value) throws JSException
	{
		m_members.put(new Integer(index), value);
	}

	/**
	 * Always true, unlike a browser, where an applet is active only from start to stop.
	 */
	public boolean isActive()
	{
		return true;
	}

	/**
	 * The code base stands in for the document base, which a browser gives as the page's own URL.
	 */
	public URL getDocumentBase()
	{
		return m_codeBase;
	}

	public URL getCodeBase()
	{
		return m_codeBase;
	}

	public String getParameter(String name)
	{
		return (String) m_parameters.get(name);
	}

	/**
	 * Returns null, where a browser hands the applet a context.
	 */
	public AppletContext getAppletContext()
	{
		return null;
	}

	/**
	 * Resize requests are ignored; the frame keeps its size.
	 */
	public void appletResize(int width, int height)
	{
	}
}
