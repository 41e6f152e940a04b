package oracle.imt.imtclient.client.playback;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * An input stream to load the playback session data.
 */
public class PlaybackInputStream extends InputStream implements Runnable
{

  /**
   * The length of packet chunk header, in bytes.
   */
  public static final int CHUNK_HEADER_LENGTH = 4 * 4;

  /**
   * The default size of the buffer, in bytes.
   */
  public static final int DEFAULT_BUFFER_SIZE = 128 * 1024;

  /**
   * The default percentage of buffer to fill before reading.
   */
  public static final int DEFAULT_FILL_PERCENT = 100;

  /**
   * The data header.
   */
  private byte[] m_header = new byte[CHUNK_HEADER_LENGTH];

  /**
   * The chunks of data in the buffer.
   */
  private Vector m_chunks = new Vector(8);

  /**
   * The loading lock.
   */
  private Object m_loadingLock = new Object();

  /**
   * The base URL.
   */
  private URL m_codeBase;

  /**
   * The meeting ID.
   */
  private int m_mid = -1;

  /**
   * The authentication token.
   */
  private String m_token;

  /**
   * The size of the buffer, in bytes.
   */
  private int m_bufferSize = DEFAULT_BUFFER_SIZE;

  /**
   * The percentage of buffer to fill before reading.
   */
  private int m_fillPercent = DEFAULT_FILL_PERCENT;

  /**
   * The offset of the next byte to read for the current chunk of data.
   */
  private int m_offset = -1;

  /**
   * The total length of data in the buffer, in bytes.
   */
  private int m_length = -1;

  /**
   * The next screen ID to be read.
   */
  private int m_screenId = -1;

  /**
   * The next packet ID to be read.
   */
  private int m_packetId = -1;

  /**
   * The status of the input stream.
   */
  private boolean m_active = false;

  /**
   * The closing state of the input stream.
   */
  private boolean m_closing = false;

  /**
   * The pending state of the input stream.
   */
  private boolean m_waitingForData = false;

  /**
   * The loading thread.
   */
  private Thread m_thread;

  /**
   * Creates a PlaybackInputStream instance.
   */
  public PlaybackInputStream(URL codeBase, int mid, String token)
  {
    this(DEFAULT_BUFFER_SIZE, DEFAULT_FILL_PERCENT, codeBase, mid, token);
  }

  /**
   * Creates a PlaybackInputStream instance.
   */
  public PlaybackInputStream(int bufferSize, int fillPercent, URL codeBase,
                             int mid, String token)
  {
    m_bufferSize = bufferSize;
    m_fillPercent = fillPercent;
    m_codeBase = codeBase;

    m_mid = mid;
    m_token = token;

    m_active = false;
    m_closing = false;
    m_waitingForData = false;
  }

  /**
   * Starts the input stream.
   */
  public void start()
  {
    start(-1, 1);
  }

  /**
   * Starts the input stream with a start packet ID.
   */
  public synchronized void start(int screenId, int startPacketId)
  {
    if (m_active)
    {
      System.out.println("Error: PacketInputStream is not properly closed.");
      return;
    }

    m_length = 0;
    m_offset = 0;
    m_chunks.removeAllElements();

    m_screenId = screenId;
    m_packetId = startPacketId;
    m_thread = new Thread(this, "PacketInputStream loading thread");

    // The state is set before the thread starts, so that the loader does not see the closing of
    // an earlier run.
    m_active = true;
    m_closing = false;
    m_waitingForData = false;
    m_thread.start();
  }

  /**
   * Loads packet chunks.
   */
  public void run()
  {
    int[] chunkInfo = new int[1];

    // Each pass fetches one chunk over the network without holding the lock, then appends it under
    // the lock.
    for (; !m_closing;)
    {
      // Reads a data chunk.
      byte[] chunk = null;
      int nPackets = -1;
      try
      {
        // A positive screen ID makes the first fetch a screen chunk; it is then cleared so all
        // later fetches are packet chunks.
        boolean isScreen = m_screenId > 0;
        chunk = readPacketChunk(isScreen);
        chunk = trimPacketChunk(chunk, chunkInfo, isScreen);
        nPackets = chunkInfo[0];
        if (isScreen)
        {
          m_screenId = -1;
        }
      }
      catch (IOException ioe)
      {
        System.out.println("PacketInputStream couldn't load data: " + ioe);
      }

      synchronized (this)
      {
        // A null chunk (read failure or a chunk holding no packets) ends loading.
        if (chunk == null || m_closing)
        {
          break;
        }

        // Checks if the buffer is full or not.
        m_chunks.addElement(chunk);
        m_length += chunk.length;
        // The reader is woken only once the fill threshold is reached, e.g. 128 KB at 100 percent,
        // to let the buffer fill before playback resumes.
        if (m_waitingForData && m_length >= m_bufferSize * m_fillPercent / 100)
        {
          notify();
        }
        // Advances the next packet ID past the packets just fetched so the next request continues
        // after them.
        m_packetId += nPackets;

        // Waits if the buffer is full for next reading.
        for (; !m_closing && m_length > m_bufferSize;)
        {
          try
          {
            wait();
          }
          catch (InterruptedException ie)
          {
            System.out.println("PacketInputStream interrupted when loading: " + ie);
          }
        }
      }
    }

    // However loading ends, the stream is marked inactive and a blocked reader is woken so it
    // sees EOF.
    synchronized (this)
    {
      m_active = false;
      if (m_waitingForData)
      {
        notify();
      }
    }
  }

  /**
   * Reads unsigned byte from the buffer.
   */
  public int read() throws IOException
  {
    byte[] b = new byte[1];
    if (read(b, 0, 1) == 1)
    {
      return b[0] & 0xFF;
    }
    else
    {
      return -1;
    }
  }

  /**
   * Reads data from the buffer.
   */
  public int read(byte[] b) throws IOException
  {
    return read(b, 0, b.length);
  }

  /**
   * Reads some data from the buffer.
   */
  public synchronized int read(byte[] b, int off, int len) throws IOException
  {
    if (m_chunks.size() == 0)
    {
      if (!m_active)
      {
        // EOF
        return -1;
      }

      // The flag tells the loader to notify when data arrives; if woken with no chunks, the stream
      // is treated as ended.
      m_waitingForData = true;
      try
      {
        long startTime = System.currentTimeMillis();
        wait();
        int latency = (int)(System.currentTimeMillis() - startTime);
        System.out.println("Buffer loading latency: " + latency);
      }
      catch (InterruptedException ie)
      {
        System.out.println("PacketInputStream interrupted when reading: " + ie);
      }
      if (m_chunks.size() <= 0)
      {
        return -1;
      }

      m_waitingForData = false;
    }

    byte[] chunk = (byte[])m_chunks.elementAt(0);
    int length = len;
    // A read never crosses a chunk boundary, so it may return fewer bytes than requested.
    if (length > chunk.length - m_offset)
    {
      length = chunk.length - m_offset;
    }
    System.arraycopy(chunk, m_offset, b, off, length);

    m_offset += length;
    m_length -= length;
    if (m_offset >= chunk.length)
    {
      m_chunks.removeElementAt(0);
      m_offset = 0;
    }

    // Wakes the loader once consumption brings the buffer back under its size.
    if (m_length < m_bufferSize)
    {
      notify();
    }
    return length;
  }

  /**
   * Skips n bytes from the buffer.
   */
  public long skip(long n) throws IOException
  {
    long count = 0;
    byte[] tempBuf = new byte[4096];
    // Reads in 4096-byte pieces, e.g. n = 10000 gives two full reads and one of 1808 bytes; short
    // reads are not retried, so fewer than n may be skipped.
    long nTimes = n / tempBuf.length;
    for (long i = 0; i < nTimes; i++)
    {
      int tempCount = read(tempBuf, 0, tempBuf.length);
      if (tempCount > 0)
      {
        count += tempCount;
      }
      else if (tempCount < 0)
      {
        return count;
      }
    }

    long nRemains = n - nTimes * tempBuf.length;
    if (nRemains > 0)
    {
      int tempCount = read(tempBuf, 0, (int)nRemains);
      if (tempCount > 0)
      {
        count += tempCount;
      }
    }
    return count;
  }

  /**
   * Gets the number of available data within the buffer, in bytes.
   */
  public int available() throws IOException
  {
    return m_length;
  }

  /**
   * Closes the buffer.
   */
  public synchronized void close() throws IOException
  {
    // Only sets the flag and wakes the loader; a fetch already in progress runs to completion
    // first.
    m_closing = true;
    notify();
  }

  /**
   * Joins the loading thread.
   */
  public void join(long timeout) throws InterruptedException
  {
    if (m_thread != null)
    {
      m_thread.join(timeout);
    }
  }

  /**
   * Opens a stream by URL relative to the codeBase URL.
   */
  protected InputStream openUrlStream(String relPath) throws IOException
  {
    URL url = new URL(m_codeBase, relPath);
    return url.openStream();
  }

  /**
   * Reads a data block from URL.
   */
  private byte[] readPacketChunk(boolean isScreen) throws IOException
  {
    String prefix = "imtplay.jsp?mid=" + m_mid + "&token=" + m_token;
    prefix += isScreen ? "&sid=" : "&eid=";

    String suffix = "";
    if (m_codeBase != null && m_codeBase.toString().startsWith("file:"))
    {
      // A local file code base reads numbered .dat files instead of calling the server page.
      prefix = isScreen ? "dat/imtvs" : "dat/imtplay";
      suffix = ".dat";
    }

    URL url = null;
    InputStream is = null;
    try
    {
      String loc = prefix + (isScreen ? m_screenId : m_packetId) + suffix;
      if (isScreen)
      {
        System.out.println("PlaybackApplet Screen ID: " + m_screenId);
      }
      else
      {
        System.out.println("PlaybackApplet Packet ID: " + m_packetId);
      }
      is = openUrlStream(loc);
      return readBytes(is);
    }
    catch (IOException ioe)
    {
      throw ioe;
    }
    finally
    {
      if (is != null)
      {
        is.close();
      }
    }
  }

  /**
   * Trims the out of bound part of the packet chunks.
   * @param chunkInfo contains number of packets.
   */
  private byte[] trimPacketChunk(byte[] chunk, int[] chunkInfo, boolean isScreen)
  {
    // Packet chunks start with a 16-byte header that is dropped; screen chunks have none.
    int headerLength = isScreen ? 0 : CHUNK_HEADER_LENGTH;
    int offset = headerLength;
    int nPackets = 0;
    while (offset + 4 <= chunk.length)
    {
      // Each packet begins with its own total length; a zero or negative length marks the end of
      // valid data, and what follows it is discarded. A packet cut short at the end is left for the
      // next chunk.
      int length = readInt(chunk, offset);
      if (length <= 0 || length > chunk.length - offset)
      {
        break;
      }
      offset += length;
      nPackets++;
    }

    if (chunkInfo != null && chunkInfo.length > 0)
    {
      // Screen chunks never advance the packet ID.
      chunkInfo[0] = isScreen ? 0 : nPackets;
    }

    byte[] newChunk = null;
    int newLength = offset - headerLength;
    // Returns null when no packet was found, which the loader treats as end of data.
    if (newLength > 0)
    {
      newChunk = new byte[newLength];
      System.arraycopy(chunk, headerLength, newChunk, 0, newLength);
    }

    return newChunk;
  }

  /**
   * Gets an integer from the buffer at the offset of specified index.
   */
  private int readInt(byte[] buf, int offset)
  {
    int n = 0;
    for (int i = 0; i < 4; i++)
    {
      // Big-endian: bytes 00 00 01 02 give 258.
      int octet = buf[offset + (3 - i)];
      octet = octet & 0xff;
      octet = octet << ( 8 * i );
      n += octet;
    }

    return n;
  }

  /**
   * Reads content of a stream into a bytes array.
   */
  private byte[] readBytes(InputStream is) throws IOException
  {
    Vector buffers = new Vector(16);
    Vector lengths = new Vector(16);
    int bufSize = 1024;
    int length = 0;
    try
    {
      int count;
      do
      {
        byte[] buf = new byte[bufSize];
        count = is.read(buf, 0, bufSize);
        if (count > 0)
        {
          buffers.addElement(buf);
          lengths.addElement(new Integer(count));
          length += count;
        }
      } while (count >= 0);
    }
    catch (IOException ioe)
    {
      throw ioe;
    }
    finally
    {
      try
      {
        if (is != null)
        {
          is.close();
        }
      }
      catch (IOException ioe)
      {
        throw ioe;
      }
    }

    byte[] content = new byte[length];
    int pos = 0;
    for (int i = 0; i < buffers.size(); i++)
    {
      byte[] buf = (byte[])buffers.elementAt(i);
      int len = ((Integer)lengths.elementAt(i)).intValue();
      // Each stored buffer is copied only up to the count recorded for it, and never past the
      // total length.
      if (length - pos < len)
      {
        len = length - pos;
      }
      System.arraycopy(buf, 0, content, pos, len);
      pos += len;
    }
    return content;
  }

}
