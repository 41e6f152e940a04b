package oracle.imt.imtclient.client.playback;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import oracle.imt.imtprotocol.IMTDCUProto;
import oracle.imt.lib.base.Queue;
import oracle.imt.lib.base.QueueItem;

/**
 * Background loader that fetches packet chunks from the code base and splits them into a data
 * queue and a voice queue, with one reader thread per queue. m_dataLock and m_voiceLock guard the
 * queues, and the monitor on this object is where the loader blocks while the buffer is full.
 */
public class PlaybackReader implements Runnable {

    // Packet buffering
    public static final int CHUNK_HEADER_LENGTH   = 16;
    public static final int DEFAULT_BUFFER_SIZE   = 256*1024; //256 KB default buffer capacity
    public static final long DEFAULT_BUFFER_PERIOD = 5000; //5 seconds default buffer period
    public static final int DEFAULT_FILL_PERCENT  = 100;

    private byte[] m_header              = new byte[CHUNK_HEADER_LENGTH];
    private Queue  m_dataPackets         = new Queue();
    private Queue  m_voicePackets        = new Queue();
    private Object m_dataLock            = new Object();
    private Object m_voiceLock           = new Object();
    private URL    m_codeBase;            //URL to read packets
    private int    m_mid                 = -1;
    private String m_token;
    private int    m_bufferSize          = DEFAULT_BUFFER_SIZE;   //bytes
    private long   m_bufferPeriod        = DEFAULT_BUFFER_PERIOD; //ms
    private int    m_fillPercent         = DEFAULT_FILL_PERCENT;  //percent
    private long   m_minDataTimestamp    = 0;
    private long   m_maxDataTimestamp    = -1;
    private long   m_minVoiceTimestamp   = 0;
    private long   m_maxVoiceTimestamp   = -1;
    private int    m_screenId            = -1;
    private int    m_packetId            = -1;
    private boolean m_active             = false;
    private boolean m_closing            = false;
    private boolean m_waitingForData     = false;
    private boolean m_waitingForVoice    = false;
    private Thread m_thread;

    public PlaybackReader(URL codeBase, int mid, String token) {
      this(DEFAULT_BUFFER_SIZE,DEFAULT_BUFFER_PERIOD,DEFAULT_FILL_PERCENT,
           codeBase, mid, token);
    }
    public PlaybackReader(int bufferSize,long bufferPeriod,int fillPercent,
                          URL codeBase, int mid, String token) {
        m_bufferSize   = bufferSize;
        m_bufferPeriod = bufferPeriod;
        m_fillPercent  = fillPercent;
        m_codeBase     = codeBase;
        m_mid          = mid;
        m_token        = token;
        m_active       = false;
        m_closing      = false;
        m_waitingForVoice  = false;
        m_waitingForData = false;
    }

    public void start() {
        start(-1,1); //no screen ID and the very first packet ID
    }

    /**
     * This refuses to restart while a previous loader thread is still marked active. Both queues
     * and their timestamp bounds are cleared before the new thread starts reading from
     * startPacketId.
     */
    public void start(int screenId, int startPacketId) {
        if (m_active) {
            System.out.println("Error: PlaybackReader is not properly closed.");
            return;
        }

        synchronized (m_dataLock) {
            m_maxDataTimestamp = 0;
            m_minDataTimestamp = 0;
            while (!m_dataPackets.isEmpty())
                m_dataPackets.removeFirst();
        }

        synchronized (m_voiceLock) {
            m_maxVoiceTimestamp = 0;
            m_minVoiceTimestamp = 0;
            while (!m_voicePackets.isEmpty())
                m_voicePackets.removeFirst();
        }

        m_screenId = screenId;
        m_packetId = startPacketId;
        m_thread = new Thread(this, "PlaybackReader loading thread");

        // Normal priority for the loading thread
        m_thread.setPriority(Thread.NORM_PRIORITY);
        // The state is set before the thread starts, so that a loader that ends at once is not
        // marked active again.
        m_active           = true;
        m_closing          = false;
        m_waitingForVoice  = false;
        m_waitingForData = false;
        m_thread.start();
    }

    public boolean isActive() {
        return m_active;
    }

    /**
     * The span in ms between the oldest and newest buffered timestamps across both queues. A zero
     * data bound counts as unset and falls back to the voice bound. For example, data 1000..3000
     * with voice 1200..3500 gives 3500 - 1200 = 2300.
     */
    private long getPeriod() {
        // Helper function to calculate current buffer period
        long minTimestamp = m_minDataTimestamp;

        if (minTimestamp == 0 ||
            minTimestamp < m_minVoiceTimestamp)
            minTimestamp = m_minVoiceTimestamp;

        long maxTimestamp = m_maxDataTimestamp;

        if (maxTimestamp == 0 ||
            maxTimestamp < m_maxVoiceTimestamp)
            maxTimestamp = m_maxVoiceTimestamp;

        return maxTimestamp - minTimestamp;
    }

    public void run() {
        while (!m_closing) {
            // Read packet(s) from the server
            byte[] chunk = null;
            int    nPackets = -1;

            try {
                // A positive screen ID means this pass loads a screen chunk, not the next run of
                // event packets. It is cleared after one pass, so the following passes go back to
                // reading by packet ID.
                boolean isScreen = (m_screenId > 0);

                // Read and unpack the data from the network or file
                chunk = readPacketChunk(isScreen);
                nPackets = unpackChunk(chunk, isScreen);

                // Reset the screen ID (if any)
                if (isScreen)
                    m_screenId = -1;
            }
            catch(IOException ioe) {
                System.out.println("PlaybackReader couldn't load data: " + ioe);
            }

            // A chunk holding no packets, or one that could not be unpacked, is the end of the data.
            if (chunk == null || nPackets <= 0 || m_closing) {
                // Either reading the next chunk failed or the reader is closing
                break;
            }

            // Check if we need to notify waiting consumer
            long period = getPeriod();
            // The consumers are woken only once at least half the buffer period is queued, so that
            // playback does not resume on a nearly empty buffer.
            if (period >= m_bufferPeriod / 2) {
              synchronized (m_dataLock) {
                if ( m_waitingForData ) {
                  System.out.println("Data Buffer filled");
                  m_dataLock.notify();
                }
              }
            synchronized (m_voiceLock) {
              if ( m_waitingForVoice ) {
                System.out.println("Voice Buffer filled");
                m_voiceLock.notify();
              }
            }
            }

            // Wait until more buffer space available. The check is made under the monitor that
            // consumers and close notify on, so that no notification is lost before the wait.
            synchronized (this) {
               while (!m_closing && getPeriod() > m_bufferPeriod) {
                 try {
                   System.out.println(">>> Waiting for consumer...");
                   wait();
                 } catch (InterruptedException ie) {
                   System.out.println("PlaybackReader interrupted when loading: "+ie);
                 }
               } //while
            }

        } //while

        // Both consumers are woken here so that a reader blocked on an empty queue gets back a
        // null packet instead of waiting forever once loading stops.
        m_active = false;
        synchronized (m_dataLock) {
          if ( m_waitingForData )
            m_dataLock.notify();
        }
         synchronized (m_voiceLock) {
           if ( m_waitingForVoice )
           m_voiceLock.notify();
         }
    }

    /**
     * Removes the next data packet and blocks while the queue is empty and the loader is active.
     * It returns null when the reader is inactive or when the wake-up still finds the queue empty,
     * as happens when loading ends.
     */
    public PlaybackPacket readDataPacket() throws IOException {
        PlaybackPacket packet = null;

        synchronized (m_dataLock) {
            if (m_dataPackets.isEmpty()) {
                // Buffer empty. If reader not active then return null.
                // Otherwise wait for the buffer to refill
                if (!m_active) {
                    return null;
                }

                m_waitingForData = true;
                try {
                  System.out.println("<<< Waiting for data...");
                  long startTime = System.currentTimeMillis();
                  m_dataLock.wait();
                  int latency = (int)(System.currentTimeMillis() - startTime);
                  System.out.println("Data Buffer loading latency: "+latency);
                } catch (InterruptedException ie) {
                  System.out.println("PlaybackReader interrupted when reading: "+ie);
                }

                if (m_dataPackets.isEmpty())
                    return null;
                m_waitingForData = false;
            } //if
            // Check one more time just in case
            if (!m_dataPackets.isEmpty()) {
                QueueItem item = (QueueItem)m_dataPackets.removeFirst();
                packet = (PlaybackPacket)item.getObject();

                // Update the lowest timestamp
                if (!m_dataPackets.isEmpty()) {
                    // Rebuild the queue adjusting the lowest timestamp
                    Queue newQueue = new Queue();
                    while (!m_dataPackets.isEmpty()) {
                        QueueItem nextItem = (QueueItem)m_dataPackets.removeFirst();
                        if (newQueue.isEmpty()) {
                            PlaybackPacket nextPacket = (PlaybackPacket)nextItem.getObject();
                            // First element
                            m_minDataTimestamp = nextPacket.getTimestamp();
                        }
                        newQueue.addLast(nextItem);
                    } //while
                    m_dataPackets = newQueue;
                }
                else
                    m_maxDataTimestamp = m_minDataTimestamp = 0;
            }
        } //synchronized(m_dataLock)

        // Notify loading thread if we're below half the buffer period
        synchronized (this) {
            long period = getPeriod();
            if (period < m_bufferPeriod / 2) {
                notify();
            }
        }

        return packet;
    }

    /**
     * Voice counterpart of readDataPacket, with the same blocking and null rules, applied to the
     * voice queue and voice timestamp bounds.
     */
    public PlaybackPacket readVoicePacket() throws IOException {
        PlaybackPacket packet = null;

        synchronized (m_voiceLock) {
            if (m_voicePackets.isEmpty()) {
                // Buffer empty. If reader not active then return null.
                // Otherwise wait for the buffer to refill
                if (!m_active) {
                    System.out.println("Voice reader not active");
                    return null;
                }

                m_waitingForVoice = true;
                try {
                  System.out.println("<<< Waiting for voice...");
                  long startTime = System.currentTimeMillis();
                  m_voiceLock.wait();
                  int latency = (int)(System.currentTimeMillis() - startTime);
                  System.out.println("Voice Buffer loading latency: "+latency);
                } catch (InterruptedException ie) {
                  System.out.println("PlaybackReader interrupted when reading: "+ie);
                }

                if (m_voicePackets.isEmpty()) {
                    System.out.println("Voice Buffer still empty after notification");
                    return null;
                }
                m_waitingForVoice = false;
            } //if
            // Check one more time just in case
            if (!m_voicePackets.isEmpty()) {
                QueueItem item = (QueueItem)m_voicePackets.removeFirst();
                packet = (PlaybackPacket)item.getObject();

                // Update the lowest timestamp
                if (!m_voicePackets.isEmpty()) {
                    // Rebuild the queue adjusting the lowest timestamp
                    Queue newQueue = new Queue();
                    while (!m_voicePackets.isEmpty()) {
                        QueueItem nextItem = (QueueItem)m_voicePackets.removeFirst();
                        if (newQueue.isEmpty()) {
                            PlaybackPacket nextPacket = (PlaybackPacket)nextItem.getObject();
                            // First element
                            m_minVoiceTimestamp = nextPacket.getTimestamp();
                        }
                        newQueue.addLast(nextItem);
                    } // while
                    m_voicePackets = newQueue;
                }
                else
                    m_maxVoiceTimestamp = m_minVoiceTimestamp = 0;
            }
        }

        // Notify loading thread if we're below half the buffer period
        synchronized (this) {
            long period = getPeriod();
            if (period < m_bufferPeriod / 2) {
                notify();
            }
        }

        return packet;
    }

    /**
     * Sets the closing flag and wakes the loader if it is waiting for buffer space. The loader
     * then marks itself inactive and wakes any blocked consumers on its way out.
     */
    public synchronized void close() throws IOException {
        m_closing = true;
        notify();
    }

    public void join(long timeout) throws InterruptedException {
        // Wait for the thread to stop running
        if (m_thread != null) {
            m_thread.join(timeout);
        }
    }

    protected InputStream openUrlStream(String relPath) throws IOException {
        URL url = new URL(m_codeBase, relPath);
        return url.openStream();
    }

    /**
     * Builds the request for one chunk. A screen chunk is requested with &sid=screenId and an
     * event chunk with &eid=packetId. With a file: code base, the name becomes dat/imtvs<id>.dat
     * or dat/imtplay<id>.dat instead.
     */
    private byte[] readPacketChunk(boolean isScreen) throws IOException {
         // Pick the proper command and session info
         // (MID, auth token) to extract the data
         // points from
         String prefix =
           new StringBuffer("imtplay.jsp?mid=").append(m_mid)
             .append("&token=").append(m_token).toString();

         prefix += isScreen? "&sid=" : "&eid="; 
         String suffix = "";

         if (m_codeBase != null &&
             m_codeBase.toString().startsWith("file:")) {
                prefix = isScreen?"dat/imtvs":"dat/imtplay";
                suffix = ".dat";
         }

         byte   data[]       = null;
         URL    url          = null;
         InputStream is      = null;
         try {
            String loc =
              new StringBuffer(prefix).append(isScreen?m_screenId:m_packetId).append(suffix).toString();

            if (isScreen)
               System.out.println("PlaybackApplet Screen ID: " + m_screenId);
            else
               System.out.println("PlaybackApplet Packet ID: " + m_packetId);

            is = openUrlStream(loc);

            // Obtain data
            data = readBytes(is);
         } catch(IOException ioe) {
            throw ioe;
         } finally {
            if (is != null)
            try {
                is.close();
            } catch (IOException ioe) {
                throw ioe;
            }
         }
         return data;
      }
      
      /**
       * Packet layout: a 4-byte total length, 4-byte type, 4-byte approval and, for event chunks
       * only, an 8-byte timestamp, followed by the body. The length field includes the header, so
       * a 20-byte event header with a length of 50 leaves a 30-byte body. Event chunks begin with
       * a 16-byte chunk header, which is skipped, and a length of 0 ends the chunk, as does a
       * packet that runs past its end; a length shorter than the header is an IOException.
       * Returns the number of packets unpacked.
       */
      private int unpackChunk(byte[] chunk, boolean isScreen) throws IOException {

          // Unpack chunk of bytes into the list of packets
          int      offset    = isScreen? 0 : CHUNK_HEADER_LENGTH;
          int      nPackets  = 0;

          while (offset + 4 <= chunk.length) {
              int headerLength = 0;

              // Read length of data in the packet
              int length = readInt(chunk, offset + headerLength);

              if (length == 0 || length > chunk.length - offset) {
                  // Zero length marks the end of chunk; a packet cut short at the end is left for
                  // the next chunk
                  break;
              }

              if (length < (isScreen ? 12 : 20)) {
                  throw new IOException("Invalid event length: " + length);
              }

              headerLength += 4;

              // Read type
              int type = readInt(chunk, offset + headerLength);

              headerLength += 4;

              // Read approval
              int approval = readInt(chunk, offset + headerLength);

              headerLength += 4;

              // Read timestamp
              long timestamp = 0;
              if ( !isScreen ) {
                timestamp = readLong(chunk, offset + headerLength);
                headerLength += 8;

                // Normalize timestamp
                timestamp = PlaybackTimeInfo.checkTimestamp(timestamp);
              }

              // Subtract headerLength to get only the body length
              length -= headerLength;

              byte[] packetBody = new byte[length];
              // Copy the packet body
              System.arraycopy(chunk, offset + headerLength, packetBody, 0, length);

              // Now add the packet to the buffer
              QueueItem packet = new QueueItem();
              // IDs are numbered on from m_packetId. Only event chunks move m_packetId forward, so
              // a screen chunk does not shift the event sequence.
              int packetId = m_packetId + nPackets;
              packet.setObject(new PlaybackPacket(packetId, length, type, approval,
                                 timestamp, packetBody));

              // Add the packet to the appropriate queue (type 30 is voice)
              if (type != IMTDCUProto.TYPE_VOICE_RECORDING_DCU) {
                  synchronized (m_dataLock) {
                      m_dataPackets.addLast(packet);

                      // Update min/max timestamps for the data buffer
                      if (timestamp > 0) {
                        if (m_minDataTimestamp == 0)
                          m_minDataTimestamp = timestamp;
                        m_maxDataTimestamp = timestamp;
                      }
                  } //synchronized
              } else {
                  synchronized (m_voiceLock) {
                      m_voicePackets.addLast(packet);

                      // Update min/max timestamps for the voice buffer
                      if (timestamp > 0) {
                        if (m_minVoiceTimestamp == 0)
                          m_minVoiceTimestamp = timestamp;
                        m_maxVoiceTimestamp = timestamp;
                      }
                  } //synchronized
              } //if

              // Go to the next event
              offset += headerLength + length;
              nPackets++;
          }  //while

          if (!isScreen) {
            m_packetId += nPackets;
          }
          return nPackets;
      }

      /**
       * Big-endian read of 4 bytes. For example, bytes 00 00 01 02 give 258.
       */
      private int readInt(byte[] buf, int offset) {
          int n = 0;

          for (int i=0;i<4;i++) {
              int octet = buf[offset + (3-i)];
              octet &= 0xff; // be sure to not sign extend
              octet <<= 8*i;
              n += octet;
          }
          return n;
      }

   /**
    * Big-endian read of 8 bytes, built up the same way as readInt.
    */
   private long readLong(byte[] buf, int offset) {
       long n = 0;

       for (int i=0;i<8;i++) {
           long octet = buf[offset + (7-i)];
           octet &= 0xffL; // be sure to not sign extend
           octet <<= 8*i;
           n += octet;
       }

       return n;
     }

      /**
       * Reads the stream to its end in 1 KB blocks, recording how many bytes each block actually
       * holds, then joins them into one array. An empty stream gives a zero-length array.
       */
      private byte[] readBytes(InputStream is) throws IOException {
          Vector buffers = new Vector(16);
          Vector lengths = new Vector(16);

          int bufSize = 1024;
          int length = 0;

          try {
             int count = 0;

             do {
                 byte[] buf = new byte[bufSize];
                 count = is.read(buf, 0, bufSize);
                 if (count > 0) {
                     buffers.addElement(buf);
                     lengths.addElement(new Integer(count));
                     length += count;
                 }
             } while (count >= 0);
          }catch(IOException ioe) { throw ioe; }
          finally {
             try {
                if (is != null)
                    is.close();
             } catch(IOException ioe) { throw ioe; }
          }

          byte[] content = new byte[length];
          int pos = 0;
          for (int i=0;i<buffers.size();i++) {
              byte[] buf = (byte[])buffers.elementAt(i);
              int len = ((Integer)lengths.elementAt(i)).intValue();
              if (length - pos < len) len = length - pos;
              // Now copy the data to the proper position
              System.arraycopy(buf, 0, content, pos, len);
              pos += len;
          }

          return content;
      }
}
