/*
 * Stand-in for sun.audio.AudioPlayer, the old JRE audio device (8 kHz mono u-law) that JDK 17 no
 * longer has. There is no loudspeaker here: each stream given to start is read on its own thread,
 * at the pace of 8000 bytes a second, until it ends (-1 or an error) or stop is called for it.
 * The bytes read are appended to an 8 kHz u-law .au file at the path in the system property
 * audio.out (the header, with the data size left unknown, is written when the file is empty),
 * or dropped when the property is unset.
 */
package sun.audio;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Unlike the JRE class, which extends Thread and mixes every stream on that one thread, this is no
 * Thread and gives each stream a thread of its own.
 */
public final class AudioPlayer
{
	public static final AudioPlayer player = new AudioPlayer();

	private final Hashtable m_playing = new Hashtable();		// stream -> thread playing it

	private AudioPlayer()
	{
	}

	/** Starts playing the stream on its own thread and returns at once. */
	public synchronized void start(final InputStream in)
	{
		Thread t = new Thread("AudioPlayer") {
			public void run() {
				play(in, this);
			}
		};
		m_playing.put(in, t);
		t.start();
	}

	/** Ends the playing of the stream; one that is not playing is ignored. */
	public synchronized void stop(InputStream in)
	{
		m_playing.remove(in);
	}

	private synchronized boolean isPlaying(InputStream in, Thread t)
	{
		return m_playing.get(in) == t;
	}

	private void play(InputStream in, Thread t)
	{
		String path = System.getProperty("audio.out");
		OutputStream out = null;
		byte[] buf = new byte[160];
		long due = System.nanoTime();
		try {
			if (path != null)
				out = open(path);
			int n;
			while (isPlaying(in, t) && (n = in.read(buf)) >= 0) {
				if (out != null)
					out.write(buf, 0, n);
				due = Math.max(due, System.nanoTime()) + n * 125000L;	// 125 us a byte
				long wait = (due - System.nanoTime()) / 1000000;
				if (wait > 0)
					Thread.sleep(wait);
			}
		}
		catch (Exception e) {
			// an error ends the playing of this stream
		}
		try {
			if (out != null)
				out.close();
		}
		catch (IOException e) {
		}
		synchronized (this) {
			if (isPlaying(in, t))
				m_playing.remove(in);
		}
	}

	/** Opens the file for appending; an empty one first gets the .au header. */
	private static synchronized OutputStream open(String path) throws IOException
	{
		boolean empty = new File(path).length() == 0;
		DataOutputStream out = new DataOutputStream(new FileOutputStream(path, true));
		if (empty) {
			out.writeInt(0x2E736E64);		// ".snd"
			out.writeInt(24);				// header size
			out.writeInt(-1);				// data size unknown
			out.writeInt(1);				// 8-bit u-law
			out.writeInt(8000);				// sample rate
			out.writeInt(1);				// channels
		}
		return out;
	}
}
