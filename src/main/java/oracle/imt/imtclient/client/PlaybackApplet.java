/*
 * Plays back a recorded meeting inside a browser page. init reads the applet parameters, loads two
 * images, fetches the recording's start and end times, and builds the roster and the plugins.
 * start waits for the page to report that it has loaded, then starts the time updater and a
 * playback thread that runs processData. processData reads framed packets from a
 * PlaybackInputStream; handleTimedPacket holds each one until its timestamp comes due, and
 * handlePacket routes it to the roster or to a plugin keyed by packet type. Console commands set
 * shared jump, pause and stop fields while holding the applet's monitor and then notify; the
 * playback thread acts on those fields between packets and reopens the stream at a virtual screen
 * when a jump needs it.
 */
package oracle.imt.imtclient.client;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import netscape.javascript.JSObject;

import oracle.imt.imtclient.client.playback.IPlayer;
import oracle.imt.imtclient.client.playback.PlaybackImageLoader;
import oracle.imt.imtclient.client.playback.PlaybackInputStream;
import oracle.imt.imtclient.client.playback.PlaybackTimeInfo;
import oracle.imt.imtclient.client.playback.PlaybackTimeUpdater;
import oracle.imt.imtclient.client.playback.VirtualScreenQuerier;
import oracle.imt.imtclient.client.plugin.IClientAlertCallback;
import oracle.imt.imtclient.client.plugin.IClientPlugin;
import oracle.imt.imtclient.client.plugin.IClientPluginHost;
import oracle.imt.imtclient.client.plugin.IClientRequestCallback;
import oracle.imt.imtclient.client.plugin.IClientWindowManager;
import oracle.imt.imtclient.client.plugin.IRoster;
import oracle.imt.imtclient.client.plugin.IRosterDelta;
import oracle.imt.imtclient.client.plugin.PluginCommands;
import oracle.imt.imtclient.client.plugin.PluginHostControls;
import oracle.imt.imtclient.client.roster.PlaybackRoster;
import oracle.imt.imtclient.client.roster.Roster;
import oracle.imt.imtclient.client.voice.VoicePlugin;
import oracle.imt.imtclient.client.whiteboard.WhiteboardPlugin;
import oracle.imt.imtclient.client.wincollab.WincollabPlugin;
import oracle.imt.imtprotocol.IMTDCUProto;
import oracle.imt.imtprotocol.IMTRosterProto;

/**
 * The PlaybackApplet class extends the java applet class to provide
 * an applet which is able to play back the contents of a meeting.
 * <p>
 * The applet uses a PlaybackTimeUpdater to update the time shown in the
 * console. The data required for the plugins is supplied by the
 * PlaybackInputStream.
 *
 * @see PlaybackInputStream
 * @see PlaybackTimeUpdater
 * @see PlaybackImageLoader
 */

public class PlaybackApplet extends Applet implements IPlayer, IClientPluginHost, IMTDCUProto
{
	// Think of this applet as having two states. Destroyed and not destroyed.
	// Specifically, look for the string "m_destroying" and "m_done".

	/** Pathname to the stamp image */
	private static final String WB_STAMP_IMAGE = "../res/media/imtstamp.gif";
	/** Pathname to the wincollab background image */
	private static final String WC_BACKGROUND_IMAGE = "../res/media/iMeetingSplScreen_mod.gif";

	/**
	 * Runs processData on its own thread so that start() returns to the browser while playback
	 * keeps reading and waiting on packets.
	 */
	private static class PlaybackThread extends Thread {
		private PlaybackApplet applet;
		PlaybackThread(PlaybackApplet applet){
			super("playback thread");
			this.applet = applet;
		}
		@Override
		public void run(){
			applet.processData();
		}
	}

	/**************************************************************
	 Private Data
	 **************************************************************/
	private static String[] s_args = null;

	private URL                    m_codeBase;
	private int                    m_meetingId = -1;
	private String                 m_authToken;
	private String				   m_userID;
	private String 		           m_siteID;
	/**
	 * True until the first packet anchors m_timeOffset and m_packetStartTime; resetPlayer and a
	 * screen with no recorded time set it again, so the next packet plays at once and re-anchors
	 * the clock.
	 */
	private boolean                m_starting = true;
	/**
	 * Wall-clock time minus packet timestamp. A packet stamped T is due at T + m_timeOffset.
	 * Pauses and late catch-ups shift it so that playback stays in step.
	 */
	private long                   m_timeOffset;
	private boolean                m_paused = false;
	/**
	 * Ends the current pass of processData's read loop. After the pass the player is reset and the
	 * meeting plays again from the first packet, unless m_destroying is also set.
	 */
	private boolean                m_done = false;
	/**
	 * Set only by destroy. It ends the read loop and the outer loop in processData and stops every
	 * wait in handleTimedPacket.
	 */
	private boolean                m_destroying = false;
	private boolean                m_destroyed = false;
	/**
	 * Absolute recording bounds from PlaybackTimeInfo. Their difference in seconds is the total
	 * time reported to the page and passed to the time updater.
	 */
	private long                   m_startTime;
	private long                   m_endTime;
	/**
	 * Timestamp of the packet that last anchored the clock. getCurrentTimeRel subtracts it to turn
	 * wall time into seconds of playback.
	 */
	private long				   m_packetStartTime;
	private int					   m_currentTimeRel;
	private Image                  m_stampImage;
	private Image                  m_bgImage;
	private JSObject               m_window;
	private Roster                 m_roster;
	/**
	 * Keys are the boxed packet-type constants below. Recording data has its own WincollabPlugin
	 * instance, separate from the one used for wincollab data.
	 */
	private Hashtable              m_plugins; // <<Integer, IClientPlugin>>
	private PlaybackTimeInfo       m_timeInfo;
	private PlaybackInputStream    m_pis;
	private PlaybackTimeUpdater    m_playTimeUpdater;

	/**
	 * Screen to restart the stream at: -1 means no jump is pending and 0 means the start of the
	 * meeting. A console jump and a roster mode change can both set it.
	 */
	private int                    m_jumpToScreen = -1;
	/**
	 * Mode that a mode-change jump expects the target screen to be in. Console jumps set it to -1,
	 * which makes checkScreenType accept any screen.
	 */
	private int                    m_jumpToMode = -1;    // meeting mode, -1 for none
	/**
	 * Marks that the pending jump may run. Console jumps set it to true at once. A mode change
	 * sets it to false, so voice packets keep flowing until a non-voice packet arrives or packetId
	 * comes within two of m_jumpBeforePacketId.
	 */
	private boolean                m_jumpIgnoreVoice = false;
	/**
	 * First packet id of the screen a mode-change jump targets. processData lets the jump run once
	 * packetId passes this value minus two.
	 */
	private int                    m_jumpBeforePacketId = -1;

	/**
	 * Meeting mode the plugins are currently wired for. -1 means none has been seen yet, so the
	 * first roster mode only wires the plugins and never schedules a jump.
	 */
	private int                    m_prevMode = -1;
	/**
	 * resetPlugin compares these two. The plugin for a type is started, and the others are
	 * stopped, only when the type differs from the last one handled.
	 */
	private int					   m_type = -1;
	private int					   m_prevType = -1;

	/**
	 * Only sizes the m_plugins table. The table itself holds the four plugins that setupPlugins
	 * creates.
	 */
	private static final int []PLUGIN_TYPES = new int[] {
		TYPE_WINCOLLAB_DATA,
		TYPE_RECORDING_DATA,
		TYPE_WHITEBOARD,
		TYPE_ANNOTATION,
		TYPE_VOICE_RECORDING_DCU
	};

	private static final Integer PLUGIN_WINCOLLAB_DATA = new Integer(TYPE_WINCOLLAB_DATA);
	private static final Integer PLUGIN_RECORDING_DATA = new Integer(TYPE_RECORDING_DATA);
	private static final Integer PLUGIN_WHITEBOARD = new Integer(TYPE_WHITEBOARD);
	private static final Integer PLUGIN_ANNOTATION = new Integer(TYPE_ANNOTATION);
	private static final Integer PLUGIN_VOICE = new Integer(TYPE_VOICE_RECORDING_DCU);

	/**
	 * Counts one-second polls of the page's load flag in start(). destroy also sets it to MAX_TRY,
	 * so its stream and updater shutdown runs just once.
	 */
	private int m_numTry; // attempts to check whether the page is loaded
    private int MAX_TRY = 120;

    private VirtualScreenQuerier m_vsQuery;

	/**
	 * Sets up the applet for playback. The order matters: parameters supply the code base and
	 * meeting id used by the image loader and by PlaybackTimeInfo, and the images and browser
	 * window must exist before setupPlugins hands them to the plugins.
	 */
	public void init()
	{

		setBackground(Color.white);
		setLayout(new CardLayout()); // Applet contents are ignored
		setVisible(true);
		getParameters();

		// Report as much diagnostic information as possible
		System.out.println("PlaybackApplet init. Meeting " + m_meetingId +
			"@" + m_codeBase + " 09/26/04:01");

		// Load advanced images
		PlaybackImageLoader imageLoader = new PlaybackImageLoader(m_codeBase);
		// The loader replaces each FALSE placeholder with the loaded image. A key that still holds
		// a non-Image value afterwards leaves the matching field null.
		Hashtable imageMap = new Hashtable(2);
		imageMap.put(WB_STAMP_IMAGE, Boolean.FALSE);
		imageMap.put(WC_BACKGROUND_IMAGE, Boolean.FALSE);
		imageLoader.loadImages(imageMap);

		Object imageObj = imageMap.get(WB_STAMP_IMAGE);
		if (imageObj instanceof Image)
			m_stampImage = (Image) imageObj;

		imageObj = imageMap.get(WC_BACKGROUND_IMAGE);
		if (imageObj instanceof Image)
			m_bgImage = (Image) imageObj;

		// Get the meeting info from the server
		System.out.println("Get meeting info...");
		// Fetches the recording's timing from the server. Screen lookups used by jumps, rewind and
		// fast-forward all go through this object.
		m_timeInfo = new PlaybackTimeInfo(m_codeBase, m_meetingId, m_authToken,
		                                  m_userID, m_siteID);
		m_startTime = m_timeInfo.getStartTime();
		m_endTime = m_timeInfo.getEndTime();
		m_currentTimeRel = 0;
		System.out.println("Meeting was recorded for " +
			((m_endTime - m_startTime) / 1000) + " seconds");

		// LiveConnect may be unavailable, for example when running from main. The failure is only
		// logged, and m_window stays null.
		try {
			m_window = JSObject.getWindow(this);
		}
		catch(Throwable t) {
			System.out.println("1. Warning for LiveConnect: " + t);
		}

		// The roster updates itself from TYPE_ROSTER packets in handlePacket. Plugins receive
		// clones of it rather than the live object.
		m_roster = new PlaybackRoster(this);

		setupPlugins();
		m_paused = false;
		// Answers which packet type a virtual screen starts with. handleJump and catchupType use
		// it to decide which plugin to reset and which channel to replay.
		m_vsQuery = new VirtualScreenQuerier(m_codeBase, m_meetingId, m_authToken,
		                                     m_timeInfo);
	}


	/**************************************************************
	 Public Methods
	 **************************************************************/
	public static void main(String[] argv) {
		// Command-line mode: argv[0] is the code base URL and argv[1] the meeting id, both
		// returned by the getCodeBase and getParameter overrides. They must be stored before init
		// runs.
		s_args = argv;

		Frame frame = new Frame("playback applet");
		frame.setLayout(new BorderLayout());

		PlaybackApplet applet = new PlaybackApplet();
		frame.setBounds(0, 0, 800, 600);
		frame.add("Center", applet);

		frame.show();

		applet.init();
		applet.start();

		BufferedReader reader = new BufferedReader(
		    new InputStreamReader(System.in));

		// Reads console commands from standard input without end: a line "f" fast-forwards 20
		// seconds and "r" rewinds 20 seconds. Any other line is ignored.
		for (;;) {
			try {
				String chars = reader.readLine();

				if ("f".equals(chars))
					applet.onFastForward();
				else if ("r".equals(chars))
					applet.onRewind();
			}
			catch (IOException io_ex) {
				System.out.println(io_ex);
			}
		}
	}


	/**
	<br>Applet API implementation
	**/
	public void start(){
		// Polls the page once a second, up to MAX_TRY (120) times, about two minutes. If the page
		// never answers "t", start returns without starting the time updater or the playback
		// thread.
		System.out.println("PlaybackApplet start: Meeting new " + m_meetingId);

		// wait until the page reports that it has been loaded
		try {
			while (m_numTry < MAX_TRY) {
				String loaded = (String) m_window.call("getPageLoaded", null);
				if (loaded.equals("t"))
					break;
				m_numTry++;
				System.out.println("try = " + m_numTry);
				Thread.sleep(1000);
			}
			if (m_numTry >= MAX_TRY)
				return;
		}
		catch (Exception e) {e.printStackTrace(); }

		// report the total meeting time to the page
		int duration = (int) (m_endTime - m_startTime) / 1000;
		// The page receives the total duration in whole seconds as a string, for example "3600"
		// for a one-hour recording.
		try {
			String args[] = new String[1];
			args[0] = String.valueOf(duration);
			m_window.call("updateTotalTime", args);
		} catch(Exception e) {
			System.out.println("2. Warning for LiveConnect: " + e);
		}

		// The updater ticks once per 1000 ms over the total duration. It reads the current
		// position back through the IPlayer methods of this applet.
		m_playTimeUpdater = new PlaybackTimeUpdater(this, duration, 1000);
		m_playTimeUpdater.start();
		try {
			m_window.eval("changeMtgStatus('1');");
		} catch(Exception e) {
			System.out.println("3. Warning for LiveConnect: " + e);
		}

		// start the playback thread.
		new PlaybackThread(this).start();
	}


	/**
	 Reads packets from the playback server and processes them, waiting for
	 the appropriate time for each one.
	 **/
	private void processData()
	{
		// Each pass of the outer loop plays the meeting once from packet 1. The pass ends on end
		// of stream, on an error, or when m_done or m_destroying is set, and the code after the
		// inner loop decides whether to replay, idle or quit.
		int packetId;

		for (;;) {
			m_pis = new PlaybackInputStream(m_codeBase, m_meetingId, m_authToken);
			m_pis.start();
			packetId = 1;

			int screenId = -1;
			int startPacketId = -1;
			// Set after a failed decompress of the first packet of a screen; the screen is then
			// reopened one packet earlier.
			boolean isSecondChance = false;

			DataInputStream dis = new DataInputStream(m_pis);
			m_prevType = -1;
			m_type = -1;
			m_prevMode = -1;

			try {
				// Each iteration first serves any pending jump, then reads and plays one timed
				// packet.
				while (!m_done && !m_destroying) { // read packets
					// Releases a mode-change jump once packetId comes within two of the target
					// screen's first packet. checkVSTimeMismatch may cancel the jump instead, when
					// the screen starts more than 15 seconds after the current time.
					if (m_jumpToScreen >= 0 && !m_jumpIgnoreVoice &&
					    packetId > m_jumpBeforePacketId - 2) {
						m_jumpIgnoreVoice = true; // first real packet after jump

						checkVSTimeMismatch();
					}

					// A time jump is served before any screen jump. Clearing m_jumpToScreen here
					// makes the screen block below skip, because handleJump reopens the stream at
					// the right screen itself.
					if (m_jumpToTime >= 0 && m_jumpIgnoreVoice) {
						long jumpTime = m_jumpToTime;
						m_jumpToTime = -1; // reset this first
						m_jumpToScreen = -1;
						m_prevType = -1;
						m_type = -1;
						// handleJump sets the mode of a screen it loads; a jump within the screen keeps it.

						try {
							// handleJump may switch to a new stream. The returned stream and the
							// next packet id replace the current ones; on failure the old ones are
							// kept.
							JumpResult jmpRes = handleJump(jumpTime, packetId, dis);

							dis = jmpRes.in;
							packetId = jmpRes.packetId;
						}
						catch (IOException io_ex) {
							System.out.println("Could not jump to " + jumpTime + " " +
							    io_ex);
						}
					}

					// Screen-only jump from a mode change, or from a console jump whose target
					// time was negative and so skipped the time block above. The stream is
					// restarted at the screen's first packet.
					if (m_jumpToScreen >= 0 && m_jumpIgnoreVoice) {
						screenId = m_jumpToScreen;
						startPacketId = m_timeInfo.getNextPacketId(screenId);
						long screenTime = m_timeInfo.getScreenTime(screenId);

						// A screen with no recorded time makes the next packet re-anchor the
						// clock. Otherwise the clock is moved so that the screen's start time maps
						// to now.
						if (screenTime <= 0)
							m_starting = true;
						else {
							m_timeOffset = System.currentTimeMillis() - screenTime;
							m_playTimeUpdater.catchup(0);
						}

						// The current connection is closed first so that the new stream starts
						// from the chosen screen and packet.
						try {
							m_pis.close();
						} // reset playback connection
						catch (IOException ioe) {
							System.out.println("Could not close packet input stream: " +
							    ioe);
						}

						m_pis = new PlaybackInputStream(m_codeBase,m_meetingId,m_authToken);

						// The second chance starts one packet before the screen's first packet,
						// after a ZipException on the first try.
						if (isSecondChance) {
							m_pis.start(screenId, startPacketId - 1);
							packetId = startPacketId - 1;
						}
						else {
							m_pis.start(screenId, startPacketId);
							packetId = startPacketId;
						}

						// A negative id from getNextPacketId falls back to packet 1.
						if (packetId < 0)
							packetId = 1;

						dis = new DataInputStream(m_pis);
						m_prevType = -1;
						m_type = -1;
						m_prevMode = -1;

						// A positive screen begins with a header-only packet that handleScreen
						// consumes. Screen 0 is the start of the meeting, so the player is reset
						// instead.
						if (screenId > 0) {
							try {
								handleScreen(screenId, packetId, dis);
							}
							catch(IOException ioe) {
								System.out.println("Couldn't handle virtual screen: " +
								    ioe);
								break;
							}
						}
						else if (screenId == 0) {
							resetPlayer();
						}
						m_jumpToScreen = -1;
					}

					// packetId++ passes the current id and then advances it. After a successful
					// read, an IOException handler sees startPacketId + 1 when the failure was on
					// the first packet of a screen.
					try {
						handleTimedPacket(packetId++, dis);
						isSecondChance = false;
					}
					catch (EOFException e) {
						// server disconnected
						break;
					}
					catch (IOException ioe) {
						ioe.printStackTrace();
						// retry once from the previous packet if the first one fails to unzip
						if (startPacketId > 1 && packetId == startPacketId + 1) {
							// Retries only for the first packet after a screen restart beyond
							// packet 1, and only once: the screen is re-jumped with isSecondChance
							// set. Any other I/O error ends the pass.
							String msg = ioe.getMessage();
							if (msg != null && (msg.indexOf("ZipException") > 0)
							        && !isSecondChance) {
								isSecondChance = true;
								m_jumpToScreen = screenId;
								continue;
							}
						}
						break;
					}
				}
			}
			finally {
				// Runs on every way out of the read loop, so the stream in use, which handleJump
				// may have swapped, is closed before the next pass or shutdown.
				try {
					if (m_pis != null)
						m_pis.close();
				}
				catch(IOException e){
					System.out.println("Could not close connection to playback server");
				}
			}

			// End-of-pass decision: destroy exits, stop or replay resets and plays again, and a
			// natural end asks the page what to do.
			if (m_destroying)
				break;
			else if (m_done) {
				resetPlayer();
				m_done = false;
			}
			else {
				// Playback is paused while the page shows its end-of-playback prompt. A null
				// answer or a LiveConnect failure ends the outer loop, and then stop() destroys
				// the applet.
				try {
					m_paused = true;
					Object rtnVal = m_window.call("alertPlaybackEnded", null);

					if (rtnVal != null) {
						// return value "exit", "replay", "ok" or "end"
						String rtnValStr = rtnVal.toString();

						if (rtnValStr.equals("exit")) {
							System.out.println("exit");
							break;
						}

						// Setting m_done makes the next pass end its read loop at once, reset the
						// player and clear m_done. The pass after that plays from the start.
						if (rtnValStr.equals("replay")) {
							System.out.println("replay");
							m_paused = false;
							m_done = true;
						}
						else if (rtnValStr.equals("ok") ||
						         rtnValStr.equals("end")) {
							// onStop leaves the player paused and done. The following pass resets,
							// plays the first packet to re-anchor the clock, then waits in
							// handleTimedPacket until unpaused.
							System.out.println("ok / end");
							onStop();
						}
					}
					else
						break;
				}
				catch (Exception e) {
					 e.printStackTrace();
					break;
				}
			}
		}
		// Reached when the outer loop breaks; shuts the applet down through destroy.
		stop();
	}

	/**************************************************************
	 Applet API Methods
	 **************************************************************/

	/** Applet API method. Cleanup before exit. **/
	public void stop()
	{
		destroy();
	}

	/** Applet API method. Does a lot of shutdown work. **/
	public void destroy()
	{
		// Cause main thread's run loop to terminate.
		// Cause any possible stalled events to proceed.
		synchronized(this){
			// Both flags must be set and waiters woken so that the playback thread leaves any wait
			// in handleTimedPacket and exits its loops.
			m_done = true;
			m_destroying = true;
			this.notify();
		}

		System.out.println("PlaybackApplet destroy()");

		// Close input stream
		if (m_numTry < MAX_TRY) {
			// Raising m_numTry to MAX_TRY makes this block run once. It also stops a start() still
			// polling the page and skips the block when start gave up on the page.
			m_numTry = MAX_TRY;
			if (m_pis != null) {
				try {
					m_pis.close();
				}
				catch (IOException e) {
					 System.out.println("Couldn't close input stream");
				}
				try {
					m_pis.join(1000);
				}
				catch (InterruptedException e) {
					 System.out.println("Interruped when joining playback input stream.");
				}
			}

			if (m_playTimeUpdater != null) {
				m_playTimeUpdater.close();
				try {
					m_playTimeUpdater.join(1000);
				}
				catch (InterruptedException e) {
					 System.out.println("Interruped when joining playtimeUpdater.");
				}
			}
		}
		// Plugin cleanup and closing the console happen at most once, guarded by m_destroyed, and
		// not on a thread whose name contains "PlaybackApplet".
		String threadName = Thread.currentThread().getName();

		if(!m_destroyed && threadName.indexOf("PlaybackApplet") <0) {
		// not called from a thread named "PlaybackApplet"
		cleanupPlugins();
		System.out.println("Closing Window ");

		try {
			 m_window.call("closeConsole", null);
		} catch(Exception e){
			 System.out.println("4. Warning for LiveConnect: " + e);
		}
		m_destroyed = true;
		}
	}

	public Object getPlugin(String pluginName) {
		return(null);
	}

	public void execCmd(int cmd, Object obj) {
		// Console minimize and restore are only logged. The two voice commands go straight to the
		// voice plugin.
		IClientPlugin voicePlugin = (IClientPlugin)m_plugins.get(PLUGIN_VOICE);
		switch (cmd) {
		case PluginCommands.CONSOLE_MIN:
			System.out.println("NOOP: console is minimized");
			break;

		case PluginCommands.CONSOLE_RESTORE:
			System.out.println("NOOP: console is restored");
			break;

		case PluginCommands.VOICE_LISTEN_TOGGLE:
			voicePlugin.execCmd(PluginCommands.VOICE_LISTEN_TOGGLE, obj);
			break;

		case PluginCommands.VOICE_VOLUME:
			System.out.println("Adjust volume: " + obj);
			voicePlugin.execCmd(PluginCommands.VOICE_VOLUME, obj);
			break;
		}
	}

	/**
	 Returns whether the console is being started.
	 **/
	public boolean isStarted(){
		return !m_starting;
	}

	/**
	 Returns whether the meeting is done or not.
	 **/
	public boolean isDone(){
		return m_done;
	}

	/**
	 Returns whether the meeting is paused or not.
	 **/
	public boolean isPaused(){
		return m_paused;
	}

	/**
	 Returns the amount of time passed since the start of the meeting in seconds.
	 **/
	public int getCurrentTimeRel(){
		// Seconds of playback since the anchored first packet. For example, with m_timeOffset
		// 4,000,000, m_packetStartTime 1,000,000 and now at 5,030,000 ms, it returns 30.
		m_currentTimeRel = (int) (System.currentTimeMillis() - m_timeOffset
					- m_packetStartTime) / 1000;
		return m_currentTimeRel;
	}

	/**
	 Returns the associated browser window.
	 **/
	public JSObject getBrowserWindow(){
		return m_window;
	}

	/**
	 Returns the roster associated with the meeting.
	 **/
	public Roster getRoster(){
		return m_roster;
	}


	/** Console API method **/
	public void onPause(boolean paused){
		System.out.println("Console pause toggle: " +paused);
		synchronized(this){
			m_paused = paused;
			this.notifyAll();
		}
	}

	/**
	 Console API method. Jumps 20 seconds back from the current time.
	 **/
	public void onRewind(){
		System.out.println("Console rewind command");
		synchronized(this){
			m_currentTimeRel = getCurrentTimeRel();
			// The target is in milliseconds relative to the meeting start: at 50 s it is 30,000.
			// Below 20 s it goes negative, so processData skips the time jump and only the screen
			// jump runs.
			int jumpToTimeRel = (m_currentTimeRel - 20) * 1000;
			m_jumpToTime = jumpToTimeRel;
			// The false flag asks for the screen lookup used when moving backwards; fast-forward
			// passes true.
			m_jumpToScreen = m_timeInfo.getScreenIdAtTime(jumpToTimeRel, false);
			m_jumpToMode = -1;
			m_jumpIgnoreVoice = true; // jumpOccurred
			m_paused = false;
			notifyAll();
		}
	}

        /**
	 Console API method. Jumps 20 seconds forward from the current time.
	 **/
	public void onFastForward(){
		System.out.println("Console fast-forward command");
		synchronized(this){
			m_currentTimeRel = getCurrentTimeRel();
			int jumpToTimeRel = (m_currentTimeRel + 20) * 1000;
			m_jumpToTime = jumpToTimeRel;
			m_jumpToScreen = m_timeInfo.getScreenIdAtTime(jumpToTimeRel, true);
			m_jumpToMode = -1;
			m_jumpIgnoreVoice = true; // jumpOccurred
			m_paused = false;
			notifyAll();
		}
	}

        /**
	 Console API method. Jumps to the given time in seconds relative to
	 the start of the meeting.
	 **/
	public void onJumpTo(int relativeTime){
		System.out.println("Console jump-to command : relativeTime = " + relativeTime);
		synchronized(this){
			int jumpToTimeRel = relativeTime * 1000;
			m_jumpToTime = jumpToTimeRel;
			m_jumpToScreen = m_timeInfo.getScreenIdAtTime(jumpToTimeRel);
			m_jumpToMode = -1;
			m_jumpIgnoreVoice = true; // jumpOccurred
			m_paused = false;
			// The updater is told a slider move has begun. handleJump calls finishMoveTimeSlider
			// once the jump has landed.
			m_playTimeUpdater.startMoveTimeSlider();
			notifyAll();
		}
	}

	/**
	Console API method. Pauses, marks the playback as done and resets
	the console time. <B>m_done</B> is set.
	**/
	public void onStop(){
		System.out.println("Console stop command");
		synchronized(this){
			m_paused = true;
			m_done = true;
			// notifyAll wakes the playback thread, which sees m_done, leaves its wait and ends the
			// current pass.
			m_playTimeUpdater.resetTime();
			this.notifyAll();
		}
	}

	/**
	 Get the baseURL. Not available during playback.
	 **/
	public String getBaseUrl(){
		return null;
	}

	/**
	 Currently NOOP.
	 **/
	public void enableControl(int control, boolean flag){
		System.out.println("PlaybackApplet enableControl(). NOOP");
	}

	/** Modify the state of controls for playback console.
	*/
	public void setControlState(int control, int state){
		// For the pause button, state 0 sends "PAUSE", 1 "PLAY" and 2 "INACTIVE" to the page's
		// pauseFunction. Any other state sends a null entry.
		String args[];
		args = new String[1];
		switch (control) {
		case PluginHostControls.PLAYBACK_PAUSE_BUTTON:
			switch (state) {
			case 0:
				args[0] = "PAUSE"; // send the window the most up to date status
				break;

			case 1:
				args[0] = "PLAY";
				break;

			case 2:
				args[0] = "INACTIVE";
				break;
			}

			try {
				m_window.call("pauseFunction", args);
			}
			catch(Exception e) {
				System.out.println("5. Warning for LiveConnect: " + e);
			}
			break;

		case PluginHostControls.PLAYBACK_STOP_BUTTON:
			switch(state) {
			// A stop request in state 1 shuts the whole applet down through stop() and destroy().
			case 1:
				args[0] = "STOP";
				stop();
				break;

			case 2:
				args[0] = "INACTIVE";
				break;
			}

			break;

		case PluginHostControls.PLAYBACK_FFWD_BUTTON:
			switch(state) {
			default:
				break;
			}
			break;

		case PluginHostControls.PLAYBACK_RWND_BUTTON:
			switch(state) {
			default:
				break;
			}
			break;
		}
	}

	public void setControlText(int control, String value){
		System.out.println("PlaybackApplet setControlText(). NOOP");
	}

	public void sendPacket(int type, int approval, byte [] data){
		System.out.println("PlaybackApplet sendPacket(). NOOP " + type);
	}

	public void sendPacketBlocking(int type, int approval, byte [] data){
		System.out.println("PlaybackApplet sendPacketBlocking(). NOOP "+ type);
	}

	public byte [] sendRequest(int requestType, int requestApproval,
	                           byte [] requestData){
		System.out.println("PlaybackApplet sendRequest(). NOOP " + requestType);
		return null;
	}

	public void sendRequestEx(int requestType, int requestApproval, byte [] requestData,
	                          IClientRequestCallback callback, Object context){
		 System.out.println("PlaybackApplet sendRequestEx(). NOOP " + requestType);
	}

	public void showAlert( String title, String message, int icon,
			int button1, int button2, int priority, int minTimeout, int maxTimeout,
			IClientAlertCallback callback, Object context) {
		 System.out.println("PlaybackApplet showAlert(). NOOP " + message);
	}

	public String getLocalString(String id){
		return id;
	}

	public IClientWindowManager getWindowManager() {
		return null;
	}

	protected void enableVoice(){
		setVoice(true);
	}

	protected void disableVoice(){
		setVoice(false);
	}

	private void setVoice(boolean isEnabled) {
		int cmd = isEnabled ? PluginCommands.VOICE_TURN_LISTEN_ON : PluginCommands.VOICE_TURN_LISTEN_OFF;
		IClientPlugin voicePlugin = (IClientPlugin)m_plugins.get(PLUGIN_VOICE);
		if (voicePlugin != null)
			voicePlugin.execCmd(cmd, null);
	}

	/***************************************************************************
	 Private Methods
	 **************************************************************************/

	private void getParameters(){
		// In command-line mode these calls reach the overrides below, so the meeting id comes from
		// argv[1]. An unparsable id leaves m_meetingId at -1.
		m_codeBase = getCodeBase();
		String midStr = getParameter("mid");

		try {
			m_meetingId = Integer.parseInt(midStr);
		}
		catch (NumberFormatException e) {
			System.out.println("Invalid meeting ID " + midStr);
		}

		m_authToken = getParameter("token");
		m_userID = getParameter("userID");
		m_siteID = getParameter("siteID");
	}

	public URL getCodeBase(){
		// s_args is set only by main. In a browser, the applet's real code base is used.
		if (s_args == null)
			return super.getCodeBase();

		try {
			return new URL(s_args[0]);
		}
		catch (MalformedURLException url_ex) {
			url_ex.printStackTrace();
			return null;
		}
	}

	public String getParameter(String name){
		// In command-line mode only "mid" and "token" have values: the token is the empty string
		// and every other name yields null.
		if (s_args == null)
			return super.getParameter(name);

		if (name.equals("mid"))
			return s_args[1];
		else if (name.equals("token"))
			return "";
		else
			return null;
	}

	/**************************************************************
	 Run Loop Helper Methods
	 **************************************************************/

	/*
	 Handle a packet that is to be played back at the right time.
	 */

	private void handleTimedPacket(int packetId, int length, int type,
	                               int approval, long timestamp, DataInputStream dis)
	throws IOException {
		// Once the clock is anchored, waits until the packet is due, or until pause, jump, stop or
		// destroy interrupts the wait.
		if (!m_starting){
			while (!m_done) {
				synchronized(this){
					if (!m_paused) {
						// Milliseconds until the packet is due. For example, with offset
						// 4,000,000, timestamp 1,003,000 and now 5,001,000, the delay is 2,000 ms.
						long delay = timestamp + m_timeOffset - System.currentTimeMillis();

						if (delay <= 0) { // Time to handle the packet
							// More than two seconds late, for example -3,500, re-anchors the clock
							// so the delay becomes 0. The time updater and the voice plugin are
							// told to skip 3,500 ms.
							if (delay < -2000) {
								// Catch up: we're behind, so adjust offset to get back on time
								System.out.println("Significant delay: " + delay + " ms");
								m_timeOffset = System.currentTimeMillis() - timestamp;
								catchup(-delay);
							}
							break; //Drop out and do packetHandler.
						}
						else { // Wait until the right time
							// wait(delay) releases the monitor, so console commands can change the
							// shared fields and notify while the thread waits.
							try {
								// check for completing destruction.
								if (m_destroying || m_done)
									return;
								this.wait(delay);
							}
							catch (InterruptedException e) {
								System.out.println("PlaybackApplet interrupted");
							}
							// woken up by stop, pause or jump
							if (m_destroying || m_done)
								return;
							// A pending jump abandons the wait. The packet is still handled below
							// before processData serves the jump.
							if (m_jumpToScreen > -1 && m_jumpIgnoreVoice)
								break;
						}
					}
				}

				/* Paused */
				while (m_paused && !m_done) {
				synchronized(this){
					try {
						System.out.println(">>>>>> Paused");
						// The time spent paused is measured so the clock can be shifted by it
						// after waking.
						long pauseStart = System.currentTimeMillis();

						if (m_destroying || m_done)
							return;
						wait();
						if (m_destroying || m_done)
							return;
						if (m_jumpToScreen > -1 && m_jumpIgnoreVoice)
							break;

						// shift the timeline by the time spent waiting
						long gap = System.currentTimeMillis() - pauseStart;
						// Shifts every later packet by the pause length. For example, a 10,000 ms
						// pause makes a packet due at 5,003,000 due at 5,013,000 instead.
						m_timeOffset += gap;
						catchup(gap);
					}
					catch (InterruptedException e) {
						System.out.println("PlaybackApplet interrupted");
					}
				}
				}
			}
		}
		else{
			// First packet after a start or reset: it plays at once and defines both the clock
			// offset and the zero point of getCurrentTimeRel.
			m_timeOffset = System.currentTimeMillis() - timestamp;
			m_packetStartTime = timestamp;
			m_starting = false;
		}

		// A stop or destroy during the wait skips the packet, and its body is not read.
		if (!m_done && !m_destroying) // this means playback is 'closed'
			handlePacket(packetId, length, type, approval, dis);
	}

	private void handleTimedPacket(int packetId, DataInputStream dis)
	    throws IOException {
		// Packet header: int length (counting the header), int type, int approval and long
		// timestamp, 20 bytes in all. The body is the remaining length minus 20.
		int headerLength = 0;
		int length = dis.readInt();
		headerLength += 4;

		int type = dis.readInt();
		headerLength += 4;

		int approval = dis.readInt();
		headerLength += 4;

		long timestamp = dis.readLong();
		headerLength += 8;

		// The header's timestamp is passed through PlaybackTimeInfo.checkTimestamp before being
		// used for timing.
		timestamp = PlaybackTimeInfo.checkTimestamp(timestamp);
		// For example, a length field of 120 leaves a 100-byte body. A value below 20 cannot frame
		// a packet and is rejected.
		length -= headerLength;
		if (length < 0)
			throw new IllegalStateException("Invalid event length: " + length);

		handleTimedPacket(packetId, length, type, approval, timestamp, dis);
	}

	private JumpResult handleJump(long relTime, int currPktId,
	                                 DataInputStream currIn) throws IOException {
		// Finds the screen the target time falls in, its first packet id and its start time, and
		// compares them with the current position.
		int screenId = m_timeInfo.getMostRecentScreen(relTime);
		int vsPktId = m_timeInfo.getNextPacketId(screenId);
		long screenTime = m_timeInfo.getScreenTime(screenId);
		long now = getCurrentTimeRel() * 1000;

		// The current position lies after that screen's start but before the target, so this is a
		// forward move within the screen. The current stream is kept and read forward, and no
		// screen is reloaded.
		if (now > screenTime - m_startTime && now < relTime) {
			// stay put (these are packets comming in from a virtual screen thats still buffering)
			vsPktId = currPktId;
			screenId = -1;
		}

		System.out.println("jumping to screen: " + screenId + ", pkt: " + vsPktId);

		// A separate stream for the target screen. It replaces the current one only when the jump
		// actually loads a screen.
		PlaybackInputStream vsStream = new PlaybackInputStream(m_codeBase, m_meetingId,
		                                                       m_authToken);
		DataInputStream in = new DataInputStream(vsStream);
		WincollabPlugin wcPlugin = (WincollabPlugin) m_plugins.get(PLUGIN_WINCOLLAB_DATA);

		try {
			// Jumping back to the meeting start resets every plugin and replays from packet
			// vsPktId with no screen header.
			if (screenId == 0) {
				final Enumeration e = m_plugins.elements();

				while (e.hasMoreElements()) {
					IClientPlugin plugin = (IClientPlugin)e.nextElement();
					plugin.execCmd(PluginCommands.PLAYABLE_RESET,null);
				}

				m_prevMode = -1;
				currIn.close();
				vsStream.start(-1, vsPktId);
				wcPlugin.beginMacroUpdate();
			}
			else if (screenId > 0) {
				// Entering a screen sets the mode and plugin for its first packet's type. For
				// wincollab screens, the other wincollab channel is first rebuilt by catchupType.
				int type = m_vsQuery.getVSType(screenId);

				m_prevMode = getModeForType(type);
				resetPlugin(type);
				wcPlugin.beginMacroUpdate();

				if ((type == TYPE_WINCOLLAB_DATA) || (type == TYPE_WINCOLLAB_DATA_NO_RESET)) {
					catchupType(TYPE_WINCOLLAB_DATA2, screenId, vsPktId);
				}
				else if ((type == TYPE_WINCOLLAB_DATA2) || (type == TYPE_WINCOLLAB_DATA2_NO_RESET)) {
					catchupType(TYPE_WINCOLLAB_DATA, screenId, vsPktId);
				}

				currIn.close();
				vsStream.start(screenId, vsPktId);

				// A screen stream begins with a 12-byte header with no timestamp, so the body
				// length is the header's length minus 12.
				int length = in.readInt();
				int pktType = in.readInt();
				int approval = in.readInt();

				handlePacket(-1, length - 12, pktType, approval, in);
			}
			else {
				in = currIn;
				// Staying within the screen keeps reading the current stream. The macro update
				// still brackets the fast replay below.
				wcPlugin.beginMacroUpdate();
			}

			int pktId = vsPktId;
			int length;
			int pktType;
			int approval;
			long timestamp;

			// Replays every packet before the target time without waiting. The first packet at or
			// after the target stops the loop with its header already read.
			for (;;) {
				length = in.readInt();
				pktType = in.readInt();
				approval = in.readInt();
				timestamp = PlaybackTimeInfo.checkTimestamp(in.readLong());
				// Same 20-byte header as in handleTimedPacket, so this is the body length.
				length -= 20;

				long pktRelTime = timestamp - m_timeInfo.getStartTime();

				// For example, with relTime 90,000, a packet 90,500 ms after the start ends the
				// fast replay. It is then played through handleTimedPacket below.
				if (pktRelTime >= relTime)
					break;

				handlePacket(pktId++, length, pktType, approval, in);
			}

			// Re-anchors the clock so that the target time maps to now. With relTime 90,000, a
			// packet at start + 90,000 ms becomes due at once.
			m_timeOffset = System.currentTimeMillis() - (m_startTime + relTime);
			m_playTimeUpdater.finishMoveTimeSlider();
			m_playTimeUpdater.catchup(0);
			// The new screen stream becomes m_pis so that destroy and processData's finally close
			// the stream actually in use.
			if (in != currIn)
				m_pis = vsStream;
			wcPlugin.endMacroUpdate();
			m_playTimeUpdater.continueUpdate();
			// The packet that ended the replay goes through normal timing. Since its timestamp is
			// at or past the target, it plays now or after a short wait.
			handleTimedPacket(pktId++, length, pktType, approval, timestamp, in);

			// The returned id is one past the packet just handled because pktId++ already advanced
			// it; the caller resumes numbering from this value.
			return new JumpResult(in, pktId);
		}
		catch (IOException io_ex) {
			vsStream.close();
			throw io_ex;
		}
	}

	/** Result type for handleJump method */
	private static class JumpResult {
		/**
		 * The stream processData continues reading, and the next packet id it should number from.
		 */
		final DataInputStream in;
		final int packetId;

		JumpResult(DataInputStream in, int packetId) {
			this.in = in;
			this.packetId = packetId;
		}
	}

	private void catchupType(int type, int endScreenId, int endPacketId)
	    throws IOException {
		// Scans down from the screen before endScreenId for the most recent screen of the wanted
		// type. For example, with endScreenId 5 where screen 2 is the first match, replay starts
		// at screen 2. With no match, it starts from screen 0, the meeting start.
		int screenId = (endScreenId > 0) ? (endScreenId - 1) : 0;

		for (; screenId > 0; --screenId) {
			if (m_vsQuery.getVSType(screenId) == type)
				break;
		}

		PlaybackInputStream vsStream = new PlaybackInputStream(m_codeBase, m_meetingId,
		    m_authToken);
		DataInputStream in = new DataInputStream(vsStream);
		// Packet ids are counted from the chosen screen's first packet up to endPacketId, which is
		// exclusive.
		int pktId = m_timeInfo.getNextPacketId(screenId);
		System.out.println("catching up: " + type + " from screen: " + screenId +
		    ", pkt: " + pktId + " to " + endPacketId);

		try {
			vsStream.start(screenId, pktId);

			// Only a real screen begins with the 12-byte header-only packet; the meeting start
			// does not.
			if (screenId > 0) {
				int length = in.readInt();
				int pktType = in.readInt();
				int approval = in.readInt();

				handlePacket(-1, length - 12, pktType, approval, in);
			}

			// pump virtual screen packets
			while (pktId < endPacketId) {
				// Each packet is framed the same way as in handleJump. Only packets of the wanted
				// type reach a plugin, so the other channel's state is rebuilt without replaying
				// anything else.
				int length = in.readInt();
				int pktType = in.readInt();
				int approval = in.readInt();
				PlaybackTimeInfo.checkTimestamp(in.readLong());
				length -= 20;

				// Packets of other types still have to be consumed to keep the stream aligned with
				// the next header.
				if (pktType != type) {
					// skipBytes may skip fewer bytes than asked, so it is repeated until the whole
					// body of an unwanted packet is consumed; it skips nothing only at the end of
					// the stream.
					for (int skipped = 0; skipped < length;) {
						int n = in.skipBytes(length - skipped);
						if (n == 0)
							throw new EOFException();
						skipped += n;
					}
				}
				else {
					handlePacket(pktId, length, pktType, approval, in);
				}

				++pktId;
			}
		}
		finally {
			in.close();
		}
	}

	private void handleScreen(int screenId, int packetId,
	                          DataInputStream dis) throws IOException {
		System.out.println("jumping to screen: " + screenId + ", pkt: " + packetId);

		// The first packet of a screen has only a 12-byte header with no timestamp. The rest of
		// the length is its body.
		int headerLength = 0;
		int length = dis.readInt();
		headerLength += 4;

		int type = dis.readInt();
		headerLength += 4;

		int approval = dis.readInt();
		headerLength += 4;

		length -= headerLength;
		if (length < 0)
			throw new IllegalStateException("Invalid event length: " + length);

		// A mismatch against the mode a mode-change jump expected is only logged; the screen is
		// loaded anyway.
		if (!checkScreenType(type))
			System.out.println("Warning: VS type mismatch: " + type + ", " + m_jumpToMode);

		// Recording the screen's mode stops the next roster packet with the same or an equivalent
		// mode from scheduling another jump.
		m_prevMode = getModeForType(type);
		resetPlugin(type);

		// Wincollab screens rebuild the other wincollab channel first. The macro update brackets
		// that fast replay.
		if ((screenId > 0) &&
			((type == TYPE_WINCOLLAB_DATA) || (type == TYPE_WINCOLLAB_DATA2) ||
				(type == TYPE_WINCOLLAB_DATA_NO_RESET) || (type == TYPE_WINCOLLAB_DATA2_NO_RESET)))
		{
			WincollabPlugin wcPlugin = (WincollabPlugin) m_plugins.get(PLUGIN_WINCOLLAB_DATA);

			wcPlugin.beginMacroUpdate();

			if ((type == TYPE_WINCOLLAB_DATA) || (type == TYPE_WINCOLLAB_DATA_NO_RESET)) {
				catchupType(TYPE_WINCOLLAB_DATA2, screenId, packetId);
			}
			else if ((type == TYPE_WINCOLLAB_DATA2) || (type == TYPE_WINCOLLAB_DATA2_NO_RESET)) {
				catchupType(TYPE_WINCOLLAB_DATA, screenId, packetId);
			}

			wcPlugin.endMacroUpdate();
		}

		// The screen's own packet goes to its plugin after any catch-up, without timing.
		handlePacket(-1, length, type, approval, dis);
	}


	private void handlePacket(int packetId, int length, int type, int approval,
	                            DataInputStream dis) throws IOException {
		// After stop or destroy the body is not read; the stream is closed by processData anyway.
		if (m_done)
			return;

		if (length < 0)
			throw new IOException("Invalid event length: " + length);

		// The whole body is read before dispatch, so the stream stays on the next header even when
		// the roster fails or no plugin takes the type.
		byte [] packetBody = readPacketBody(dis, length);

		if (type == TYPE_ROSTER) { // roster change
			try {
				// Parsing from a copy of the body means a roster error cannot leave the packet
				// stream misaligned; it is only logged.
				ByteArrayInputStream safeStream = new ByteArrayInputStream(packetBody);
				m_roster.handlePacket(new DataInputStream(safeStream));
			}
			catch (Exception e) {
				System.out.println("Roster not in sync");
			}

			// Each plugin gets the same clone, passed both as the roster and as its delta.
			IRoster rosterCopy = m_roster.getClone();
			final Enumeration enumeration = m_plugins.elements();

			while (enumeration.hasMoreElements()) {
				// Don't trap exceptions here, as plugins require uninterrupted
				// roster notifications
				IClientPlugin plugin = (IClientPlugin)enumeration.nextElement();
				plugin.onRosterUpdate(rosterCopy, (IRosterDelta)rosterCopy);
			}

			// meeting mode property
			Integer modeInt = (Integer)rosterCopy.getProperty(IMTRosterProto.PROP_MODE);

			if (modeInt != null) {
				int mode = modeInt.intValue();

				// Webcollab and docshare count as one mode. A real change starts the plugin for
				// the new mode and stops the other two.
				if (!isEquivalentMode(m_prevMode, mode)) {
					// the mode has changed, and we are re-wiring the plugins.
					IClientPlugin recordingPlugin = (IClientPlugin)m_plugins.get(PLUGIN_RECORDING_DATA);
					IClientPlugin whiteboardPlugin = (IClientPlugin)m_plugins.get(PLUGIN_WHITEBOARD);
					IClientPlugin wincollabPlugin = (IClientPlugin)m_plugins.get(PLUGIN_WINCOLLAB_DATA);


					switch (mode) {
					case IMTRosterProto.MODE_WINCOLLAB_VALUE:
						recordingPlugin.execCmd(PluginCommands.PLAYABLE_STOP, null);
						whiteboardPlugin.execCmd(PluginCommands.PLAYABLE_STOP, null);
						wincollabPlugin.execCmd(PluginCommands.PLAYABLE_START, null);
						break;

					case IMTRosterProto.MODE_WEBCOLLAB_VALUE:
					case IMTRosterProto.MODE_DOCSHARE_VALUE:
						recordingPlugin.execCmd(PluginCommands.PLAYABLE_START, null);
						whiteboardPlugin.execCmd(PluginCommands.PLAYABLE_STOP, null);
						wincollabPlugin.execCmd(PluginCommands.PLAYABLE_STOP, null);
						break;

					case IMTRosterProto.MODE_WHITEBOARD_VALUE:
						recordingPlugin.execCmd(PluginCommands.PLAYABLE_STOP, null);
						whiteboardPlugin.execCmd(PluginCommands.PLAYABLE_START, null);
						wincollabPlugin.execCmd(PluginCommands.PLAYABLE_STOP, null);
						break;
					}

					// A change after the first known mode schedules a jump to the screen holding
					// this packet. With m_jumpIgnoreVoice false, processData holds the jump until
					// packetId nears that screen's first packet.
					if (m_prevMode != -1) {
						m_jumpToMode = mode;
						m_jumpToScreen = m_timeInfo.getScreenIdForPacket(packetId);
						m_jumpIgnoreVoice = false; // jumping
						m_jumpBeforePacketId = m_timeInfo.getNextPacketId(m_jumpToScreen);
						System.out.println("Mode changed: " + mode + ", " +
							m_jumpToScreen);
					}
						// Updated on every real mode change, including the first, so later roster
						// packets compare against it.
						m_prevMode = mode;
				}
			}
		}
		else { // ordinary packet
			// All wincollab variants share the plugin stored under TYPE_WINCOLLAB_DATA, but keep
			// their own type in acceptPacket. Types with no plugin in the table, annotation among
			// them, are read and dropped.
			int pluginType = type;

			if ((type == TYPE_WINCOLLAB_DATA2) || (type == TYPE_WINCOLLAB_DATA_NO_RESET) ||
					(type == TYPE_WINCOLLAB_DATA2_NO_RESET))
			{
				pluginType = TYPE_WINCOLLAB_DATA;
			}

			IClientPlugin plugin = (IClientPlugin)m_plugins.get(new Integer(pluginType));

			if (plugin != null) {
				try {
					// clear m_jumpToScreen if it was just jumped.
					// remember not to do this until the first _real_ packet is seen.
					if (m_jumpToScreen >= 0 && !m_jumpIgnoreVoice) {
						// While a mode-change jump is pending, voice packets keep playing. The
						// first other packet releases the jump and is delivered only if
						// checkVSTimeMismatch cancels that jump.
						if (type == TYPE_VOICE_RECORDING_DCU)
                        {
							plugin.acceptPacket(type, packetBody);
                        }
						else {
							m_jumpIgnoreVoice = true; // jump occurred

							if (checkVSTimeMismatch())
								plugin.acceptPacket(type, packetBody);
						}
					}
					else
						plugin.acceptPacket(type, packetBody);
				}
				catch (Throwable t) {
					t.printStackTrace();
					// Any plugin failure ends the current pass in processData as an I/O error
					// naming the packet id.
					throw new IOException("Error for packet " + packetId + ": " + t);
				}
			}
		}
	}


	private static byte[] readPacketBody(DataInputStream dis, int length)
	    throws IOException {
		// The initial capacity is capped at 8192 so that a large length does not allocate up
		// front. For example, a 20,000-byte body is read in at most 8192-byte pieces, 8192, 8192
		// and 3616 when each read is full.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte [] buf = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			// read may return fewer bytes than asked, so the loop runs until the whole body is in.
			// End of stream before that is an EOFException.
			int n = dis.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0)
				throw new EOFException();
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**************************************************************
	 Flow Control Helper Methods
	 **************************************************************/

	/**
	 Takes a significant delay into account: tells the playtime updater
	 and the voice plugin to catch up by the delay amount.
	 **/
	private void catchup(long delay){
		// The voice plugin receives the skip as a Long in milliseconds, so audio skips ahead by
		// the same amount as the time display.
		System.out.println("Catch up for " + delay + " ms");
		m_playTimeUpdater.catchup(delay);
		IClientPlugin plugin = (IClientPlugin)m_plugins.get(PLUGIN_VOICE);
		plugin.execCmd(PluginCommands.VOICE_PAUSE, new Long(delay));
	}

	/**
	 Reset the player for a new playback session (restart, rewind, or new play).
	 Reset the timer and send a reset to the plugins.
	 **/
	private void resetPlayer(){
		// Every plugin gets PLAYABLE_RESET. The player then re-anchors its clock on the next
		// packet, because m_starting is set and the offset cleared.
		IClientPlugin plugin;
		Enumeration enumeration = m_plugins.elements();
		while (enumeration.hasMoreElements()) {
			plugin = (IClientPlugin)enumeration.nextElement();
			plugin.execCmd(PluginCommands.PLAYABLE_RESET, null);
		}
		m_starting = true;
		m_timeOffset = 0;
	}


	/**
	 Creates, configures and initializes all plugins at once.
	 **/
	private synchronized void setupPlugins(){
		// Four plugins are created: wincollab, recording (a second WincollabPlugin), whiteboard
		// and voice. No annotation plugin is registered.
		m_plugins = new Hashtable(PLUGIN_TYPES.length);
		WincollabPlugin asPlugin = new WincollabPlugin("Wincollab");
		m_plugins.put(PLUGIN_WINCOLLAB_DATA, asPlugin);
		m_plugins.put(PLUGIN_RECORDING_DATA, new WincollabPlugin("Recording"));
		m_plugins.put(PLUGIN_WHITEBOARD, new WhiteboardPlugin("Whiteboard"));
		m_plugins.put(PLUGIN_VOICE, new VoicePlugin());


		IClientPlugin whiteboardPlugin = (IClientPlugin) m_plugins.get(PLUGIN_WHITEBOARD);
		IClientPlugin wincollabPlugin = (IClientPlugin) m_plugins.get(PLUGIN_WINCOLLAB_DATA);
		IClientPlugin recordingPlugin = (IClientPlugin) m_plugins.get(PLUGIN_RECORDING_DATA);
		IClientPlugin voicePlugin = (IClientPlugin) m_plugins.get(PLUGIN_VOICE);

		// set particular properties for the plugins.
		Hashtable props = new Hashtable(1);

		// One props table is reused, and it is cleared after each group so that one plugin's
		// settings never reach another.
		props.put("StampImage", m_stampImage);
		whiteboardPlugin.execCmd(PluginCommands.PLAYABLE_SET_PROPS, props);
		props.clear();

		props.put("BackgroundImage", m_bgImage);
		wincollabPlugin.execCmd(PluginCommands.PLAYABLE_SET_PROPS, props);
		recordingPlugin.execCmd(PluginCommands.PLAYABLE_SET_PROPS, props);
		props.clear();

		props.put("DelayedFramesPlayable", Boolean.TRUE);
		voicePlugin.execCmd(PluginCommands.PLAYABLE_SET_PROPS, props);
		props.clear();

		// init the plugins
		final Enumeration enumeration = m_plugins.elements();

		// Plugins receive this applet as host and the browser window. This happens after their
		// properties are set, and m_window may be null when LiveConnect failed.
		while (enumeration.hasMoreElements()) {
			IClientPlugin plugin = (IClientPlugin)enumeration.nextElement();
			plugin.init(this);
			plugin.setWindow(m_window);
		}


		// determine the console height from the console.
		int consoleHeight = 52;

		// The height defaults to 52. Only a page result that arrives as an Integer or a Double
		// replaces it.
		try {
			Object h = m_window.call("getConsoleHeight", new String[1]);

			if (h instanceof Integer)
				consoleHeight = ((Integer) h).intValue();
			else if (h instanceof Double)
				consoleHeight = ((Double) h).intValue();
		} catch(Exception e){
			System.out.println("6. Warning for LiveConnect: " + e);
		}

		// The console height goes to the three visual plugins only, not to voice.
		props.put("ConsoleHeight", new Integer(consoleHeight));
		whiteboardPlugin.execCmd(PluginCommands.PLAYABLE_SET_PROPS, props);
		wincollabPlugin.execCmd(PluginCommands.PLAYABLE_SET_PROPS, props);
		recordingPlugin.execCmd(PluginCommands.PLAYABLE_SET_PROPS, props);

		((VoicePlugin)voicePlugin).setDelayedFramesPlayable(true);
	}


	/**
	 Closes all plugins and removes each one after closing it.
	 **/
	private synchronized void cleanupPlugins(){
		// Each plugin is closed and then removed, leaving the table empty when the loop ends.
		System.out.println("Clean up Plugins");
		Enumeration enumeration = m_plugins.keys();
		while (enumeration.hasMoreElements()) {
			Object pluginType = enumeration.nextElement();
			IClientPlugin plugin = (IClientPlugin)m_plugins.get(pluginType);
			plugin.close();
			m_plugins.remove(pluginType);
		}
	}

	private boolean checkScreenType(int type) {
		// Used by handleScreen. With no mode expected, any screen type passes; otherwise the type
		// must belong to the expected mode, and unknown types fail.
		if (m_jumpToMode < 0)
			return true; // jumped to the beginning

		switch (type) {
			case TYPE_WINCOLLAB_DATA_NO_RESET:
			case TYPE_WINCOLLAB_DATA2_NO_RESET:
			case TYPE_WINCOLLAB_DATA:
			case TYPE_WINCOLLAB_DATA2: return m_jumpToMode == IMTRosterProto.MODE_WINCOLLAB_VALUE;

			case TYPE_WHITEBOARD: return m_jumpToMode == IMTRosterProto.MODE_WHITEBOARD_VALUE;

			case TYPE_RECORDING_DATA: return m_jumpToMode == IMTRosterProto.MODE_WEBCOLLAB_VALUE
				|| m_jumpToMode == IMTRosterProto.MODE_DOCSHARE_VALUE;
			default: return false;
		}
	}

	private int getModeForType(int type) {
		switch (type) {
			case TYPE_WINCOLLAB_DATA_NO_RESET:
			case TYPE_WINCOLLAB_DATA2_NO_RESET:
			case TYPE_WINCOLLAB_DATA:
			case TYPE_WINCOLLAB_DATA2: return IMTRosterProto.MODE_WINCOLLAB_VALUE;

			case TYPE_WHITEBOARD: return IMTRosterProto.MODE_WHITEBOARD_VALUE;

			// Recording data maps to webcollab. isEquivalentMode treats docshare as the same mode,
			// so a docshare roster mode does not count as a change.
			case TYPE_RECORDING_DATA: return IMTRosterProto.MODE_WEBCOLLAB_VALUE;
			default: return -1;
		}
	}

	private boolean checkVSTimeMismatch() {
		// Compares in whole seconds the jump target screen's start with the current position. For
		// example, a screen at 100 s with current time 80 s differs by 20, above 15, so the jump
		// is cancelled and true is returned.
		if (m_jumpToScreen >= 0) {
			long currentTime = getCurrentTimeRel();
			long screenTime = (m_timeInfo.getScreenTime(m_jumpToScreen) - m_startTime) / 1000L;
			int timeDiff = (int)(screenTime - currentTime);

			if (timeDiff > 15) {
				System.out.println("Warning: VS time mismatch");
				m_jumpToScreen = -1;
				return true;
			}
		}

		return false;
	}

	private void resetPlugin(int type) {
		// determine plugin from type
		Integer pluginType = ((type == TYPE_WINCOLLAB_DATA2) || (type == TYPE_WINCOLLAB_DATA_NO_RESET) ||
			(type == TYPE_WINCOLLAB_DATA2_NO_RESET)) ? new Integer(TYPE_WINCOLLAB_DATA) : new Integer(type);

		// Wincollab variants resolve to the plugin under TYPE_WINCOLLAB_DATA, as in handlePacket.
		IClientPlugin plugin = (IClientPlugin)(m_plugins.get(pluginType));

		plugin.execCmd(PluginCommands.PLAYABLE_RESET, null);	// reset the plugin
		m_type = type;

		// Only a change of type starts this plugin and stops every other plugin except voice. A
		// repeated type only resets its plugin.
		if (m_type != m_prevType) { // disable other plugins
			plugin.execCmd(PluginCommands.PLAYABLE_START, null);

			Enumeration e = m_plugins.keys();

			while (e.hasMoreElements()) {
				Integer key = (Integer)e.nextElement();

				// Voice is never stopped here, so audio keeps playing across screen changes.
				if (key.intValue() == TYPE_VOICE_RECORDING_DCU) {
					// do nothing
				}
				else {
					IClientPlugin otherPlugin = (IClientPlugin)(m_plugins.get(key));

					if (!(otherPlugin == plugin))
						otherPlugin.execCmd(PluginCommands.PLAYABLE_STOP, null);
				}
			}

			m_prevType = m_type;
		}
	}

	private static boolean isEquivalentMode(int mode1, int mode2) {
		// Equal modes match, and so do webcollab and docshare in either order. A -1 never matches
		// a real mode, so the first mode from the roster counts as a change.
		if (mode1 == mode2)
			return true;

		switch (mode1) {
			case IMTRosterProto.MODE_WINCOLLAB_VALUE: return mode2 == IMTRosterProto.MODE_WINCOLLAB_VALUE;
			case IMTRosterProto.MODE_WEBCOLLAB_VALUE: // falls through
			case IMTRosterProto.MODE_DOCSHARE_VALUE: return mode2 == IMTRosterProto.MODE_WEBCOLLAB_VALUE
										   || mode2 == IMTRosterProto.MODE_DOCSHARE_VALUE;

			case IMTRosterProto.MODE_WHITEBOARD_VALUE: return mode2 == IMTRosterProto.MODE_WHITEBOARD_VALUE;
			default: return false;
		}
	}

	/**
	 * Target of a pending time jump in milliseconds relative to the meeting start; -1 means none.
	 * Console commands set it and processData clears it before calling handleJump.
	 */
	private long m_jumpToTime = -1;

}
