package oracle.imt.imtclient.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static oracle.imt.imtclient.client.wincollab.WincollabPluginTest.pixel;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Vector;

import browser.ConsolePage;
import oracle.imt.lib.vscreen.VScreen;
import recorder.RecordingWriter;

import org.junit.After;
import org.junit.Test;

/** Playback through the console page, on recordings made with the recorder. */
public class PlaybackAppletTest
{
	/**
	 * Base time in ms; packet times are START plus an offset.
	 */
	private static final long START = 1096304400000L;
	private static final int BLUE = 0x3A6EA5, RED = 0xFF0000, GREEN = 0x00FF00;

	private final Vector m_lines = new Vector();
	/**
	 * Index of the next line next() looks at; lines before it are used up.
	 */
	private int m_read;
	private PrintWriter m_keys;
	private ConsolePage m_page;

	@After
	public void quit()
	{
		if (m_keys != null)
			m_keys.println("q");
		if (m_page != null)
			m_page.waitClosed(5000);
	}

	@Test
	public void playsOnTimeSwitchesToWhiteboardAndAsksAtTheEnd() throws Exception
	{
		open(record(8, 4000));
		assertEquals("Total time: 8 s", next("Total time"));
		int t = time();
		// A later time line shows playback is moving.
		assertTrue(time() > t);
		assertEquals(BLUE, pixel(shown(), 100, 100));

		// After a jump back the roster switches to the whiteboard at 4 s: the screen marked there
		// is jumped to, and a line follows.
		while (time() < 2);
		// Jumps to 1 s, before the switch at 4 s, so the switch is played again.
		m_keys.println("j 1");
		assertEquals("Mode changed: 3, 1", next("Mode changed"));
		while (time() < 6);
		// The red line is drawn half a second after the switch, at y 300.
		assertEquals(RED, pixel(shown(), 430, 300));

		next("Playback ended");
		m_keys.println("replay");
		// replay starts over, so the time is back near zero.
		assertTrue(time() < 3);
		assertEquals(BLUE, pixel(shown(), 100, 100));
		next("Playback ended");
		m_keys.println("exit");
		next("Console closed");
		assertTrue(m_page.waitClosed(5000));
	}

	@Test
	public void jumpWithinTheScreenKeepsTheModeForTheNextSwitch() throws Exception
	{
		open(record(16, 10000));
		while (time() < 5);
		// 9 s lies before the switch at 10 s, so the jump names screen -1.
		m_keys.println("j 9");
		assertTrue(next("jumping to screen").startsWith("jumping to screen: -1,"));
		assertEquals("Mode changed: 3, 1", next("Mode changed"));
		while (time() < 11);
		// The green line belongs to the screen marked at the switch, at y 200.
		assertEquals(GREEN, pixel(shown(), 430, 200));
	}

	@Test
	public void consoleCommandsMoveTheTime() throws Exception
	{
		// -1 never equals a packet time, so this recording never switches.
		open(record(40, -1));
		int t = time();
		// Half way between two updates of the time, so that none comes as the pause ends.
		m_keys.println("p");
		// A pause of 4.5 s; on resume the time must be within 2 s of where it paused.
		Thread.sleep(4500);
		m_keys.println("p");
		next("Console pause toggle: false");
		int resumed = time();
		assertTrue("after a pause at " + t + ": " + resumed, resumed <= t + 2);
		assertTrue(time() > resumed);

		m_keys.println("f");
		next("Console fast-forward");
		t = time();
		// f moves about 20 s ahead; the window allows for seconds played while the line is
		// awaited.
		assertTrue("after f " + t, t >= resumed + 20 && t <= resumed + 23);
		assertTrue(time() > t);
		m_keys.println("r");
		next("Console rewind");
		int back = time();
		// r moves about 20 s back, with the same allowance.
		assertTrue("after r " + back, back >= t - 20 && back <= t - 17);
		assertTrue(time() > back);
		m_keys.println("j 30");
		next("Console jump-to");
		t = time();
		assertTrue("after j 30 " + t, t >= 30 && t <= 32);
		assertTrue(time() > t);

		// Stop goes back to the start and waits there.
		m_keys.println("s");
		next("Console stop");
		// After stop the time stays put for 3 s; pause then restarts playback near 0.
		Thread.sleep(3000);
		m_keys.println("p");
		next("Console pause toggle: false");
		assertTrue(time() <= 1);
	}

	@Test
	public void mainRunsEveryLineTyped() throws Exception
	{
		// A separate JVM that sees only java.desktop and what it needs; the last argument matches
		// the one open passes to ConsolePage.
		final Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"--limit-modules", "java.desktop", "-cp", System.getProperty("java.class.path"),
			PlaybackApplet.class.getName(), record(40, -1).toURI().toString(), "1")
			.redirectErrorStream(true).start();
		// Kills the process after 20 s so a hung child cannot hang the test.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(20000);
				}
				catch (InterruptedException e) {
				}
				p.destroy();
			}
		}.start();
		try {
			// Both commands are sent at once; a fast-forward line must come before the rewind
			// line.
			p.getOutputStream().write("f\nr\n".getBytes());
			p.getOutputStream().flush();
			BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
			boolean forward = false;
			String line;
			while ((line = out.readLine()) != null && !line.startsWith("Console rewind"))
				forward |= line.startsWith("Console fast-forward");
			assertTrue(forward && line != null);
		}
		finally {
			p.destroy();
		}
	}

	/**
	 * A recording of the given length: the app share shows a blue screen from the start and the
	 * pointer moves every half second; at switchAt ms (if not negative) the roster switches to the
	 * whiteboard, whose screen holds a green line, and a red line is drawn half a second later.
	 */
	private static File record(int seconds, int switchAt) throws IOException
	{
		RecordingWriter w = new RecordingWriter(START);
		w.addPacket(0, RecordingWriter.APPROVAL, START, RecordingWriter.roster(1));
		w.addPacket(31, RecordingWriter.APPROVAL, START, new RecordingWriter.Cube().screen(320, 240)
			.viewport(0, 0, 320, 240).region(1, 0, 0, 320, 240).solid(1, BLUE).toBytes());
		// One packet every 500 ms up to the length, so 8 s gives 16; the pointer's x is ms / 100,
		// 5 more at each step.
		for (int ms = 500; ms <= seconds * 1000; ms += 500) {
			long t = START + ms;
			if (ms == switchAt) {
				w.addPacket(0, RecordingWriter.APPROVAL, t, RecordingWriter.roster(3));
				w.markScreen(1, 3, RecordingWriter.join(RecordingWriter.wbCommand(6, 1),
					RecordingWriter.wbShape(3, 1, 400, 200, 460, 200, GREEN, 3)));
			}
			else if (ms == switchAt + 500)
				w.addPacket(3, RecordingWriter.APPROVAL, t,
					RecordingWriter.wbShape(3, 1, 400, 300, 460, 300, RED, 3));
			else
				w.addPacket(31, RecordingWriter.APPROVAL, t,
					new RecordingWriter.Cube().pointer(ms / 100, 50).toBytes());
		}
		File dir = Files.createTempDirectory("recording").toFile();
		w.write(dir);
		return dir;
	}

	private void open(File recording) throws IOException
	{
		PipedWriter keys = new PipedWriter();
		final BufferedReader typed = new BufferedReader(new PipedReader(keys));
		m_keys = new PrintWriter(keys, true);
		// Collects printed lines; each newline adds one and wakes next().
		PrintStream out = new PrintStream(new OutputStream() {
			private final StringBuffer m_line = new StringBuffer();

			public void write(int b) {
				if (b != '\n')
					m_line.append((char) b);
				else synchronized (m_lines) {
					m_lines.addElement(m_line.toString());
					m_line.setLength(0);
					m_lines.notifyAll();
				}
			}
		}, true);
		System.setOut(out);
		m_page = new ConsolePage(recording.toURI().toURL(), "1", typed, out);
		m_page.open();
		new Thread() {
			public void run() {
				try {
					m_page.readCommands();
				}
				catch (IOException e) {
				}
			}
		}.start();
	}

	/** Waits for the next printed line that starts with the prefix (10 s at most). */
	private String next(String prefix) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		synchronized (m_lines) {
			for (;;) {
				// Lines are used in order; those that do not match the prefix are skipped for
				// good.
				while (m_read < m_lines.size()) {
					String line = (String) m_lines.elementAt(m_read++);
					if (line.startsWith(prefix))
						return line;
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					throw new AssertionError("no line " + prefix + " in " + m_lines);
				// wait may return early; the loop checks the lines and the deadline again.
				m_lines.wait(left);
			}
		}
	}

	/** The next play time the page shows, in seconds. */
	private int time() throws InterruptedException
	{
		String line = next("Play time: ");
		// Strips "Play time: " (11 characters) and a 2-character suffix: "Play time: 8 s" gives 8.
		return Integer.parseInt(line.substring(11, line.length() - 2));
	}

	/** The plugin screen that the applet shows. */
	private VScreen shown()
	{
		// Only the visible card is the plugin being shown.
		Component[] cards = m_page.getApplet().getComponents();
		for (int i = 0; i < cards.length; i++)
			if (cards[i].isVisible())
				return (VScreen) cards[i];
		throw new AssertionError("no plugin shown");
	}
}
