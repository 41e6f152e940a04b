package oracle.imt.imtclient.client.playback;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * Loads the meeting's timeline index of screen ID, packet ID and timestamp entries. The first
 * entry gives the start time and the last gives the end time, so the lookups only scan entries 1
 * through size-2.
 */
public class PlaybackTimeInfo {
      private URL m_codeBase;

      private class TimeEntry {
        private int m_screenId;
        private int m_packetId;
        private long m_timestamp;

        public TimeEntry(int screenId, int packetId, long timestamp) {
          m_screenId = screenId;
          m_packetId = packetId;
          m_timestamp = timestamp;
        }
        public int getScreenId() { return m_screenId; }
        public int getPacketId() { return m_packetId; }
        public long getTimestamp() { return m_timestamp; }
      }

      private int    m_meetingId = -1;
      private String m_authToken;
      private String m_userID;
      private String m_siteID;
      private Vector m_meetingInfo = new Vector(32);
      private long   m_startTime;
      private long   m_endTime;

      public PlaybackTimeInfo(URL codeBase, int meetingId, String authToken, String userID, String siteID) {
        m_codeBase   = codeBase;
        m_meetingId = meetingId;
        m_authToken = authToken;
        m_userID    = userID;
        m_siteID    = siteID;

        if (m_codeBase != null)
          init();
      }

      public long getStartTime() {
        return m_startTime;
      }

      public long getEndTime() {
        return m_endTime;
      }

      /**
       * Returns the screen of the first inner entry whose packet ID is greater than packetId, or
       * -1 if there is none.
       */
      public int getScreenIdForPacket(int packetId) {

        // Obtain the screen ID of the first entry whose packet ID
        // is greater than the provided packet ID
        int screenId = -1;
        for (int i=1; i<m_meetingInfo.size()-1; i++) {
            TimeEntry entry = (TimeEntry)m_meetingInfo.elementAt(i);
            int sid  = entry.getScreenId();
            int pid  = entry.getPacketId();

            if (packetId < pid) {
                screenId = sid;
                break;
            } //if
        } //for

        return screenId;
      }

      /**
       * Forward seeks return the earliest screen at or after relativeTime, or -2 when none is
       * later. Backward seeks return the latest screen at or before relativeTime, or 0 when none
       * is earlier.
       */
      public int getScreenIdAtTime(int relativeTime, boolean isForward) {
        int screenId = -1;
        int rts;
        int sid;
        TimeEntry entry;

        // Obtain screen ID for a relative time in the recording.
        // Relative time is measured in ms from the recording start.
        if (isForward) {
          // In forward direction look for the first screen at or after
          // the given time, start from the end and going backwards
          for (int i=m_meetingInfo.size()-2; i>0; i--) {
            entry = (TimeEntry)m_meetingInfo.elementAt(i);
            sid   = entry.getScreenId();
            rts   = (int)(entry.getTimestamp() - m_startTime);
            if (relativeTime > rts) {
                break;
            } //if
            screenId = sid;
          } //for

          if (screenId < 0) {
            // No screen found
            screenId = -2;
          }
          return screenId;
        } //if

        // Backward seeks go to the last screen at or before
        // the given time
        for (int i=1; i<m_meetingInfo.size()-1; i++) {
            entry = (TimeEntry)m_meetingInfo.elementAt(i);
            sid   = entry.getScreenId();
            rts   = (int)(entry.getTimestamp() - m_startTime);
            if (relativeTime < rts) {
                break;
            } //if
            screenId = sid;
        } //for

        if (screenId < 0)
          screenId = 0;

        return screenId;
      }

      /**
       * Nearest-screen lookup. A time of 0 maps straight to screen 0, and -1 is returned when
       * there are no inner entries.
       */
      public int getScreenIdAtTime(int relativeTime) {

        if (relativeTime == 0) {
          return 0;
        }

        int screenId = -1;
        int timeDiffMin = Integer.MAX_VALUE;
        int rts;
        int sid;
        int timeDiffAbsolute;

        // Obtain the screen ID whose time is closest to the
        // relative time in the recording (ms from the recording start).
        TimeEntry entry;
        for (int i=1; i<m_meetingInfo.size()-1; i++) {
            entry = (TimeEntry)m_meetingInfo.elementAt(i);
            sid   = entry.getScreenId();
            rts   = (int)(entry.getTimestamp() - m_startTime);

            // Check the departure of chosen timestamp from current timestamp
            // Only and absolute value of this difference matters here
            timeDiffAbsolute = relativeTime - rts;
            if (timeDiffAbsolute < 0 )
              timeDiffAbsolute = -timeDiffAbsolute;

            // Choose timestamp for which this difference is least
            if (timeDiffAbsolute < timeDiffMin) {
                timeDiffMin = timeDiffAbsolute;
                screenId    = sid;
            } //if
        } //for

        return screenId;
      }

      /**
       * The comparison is strict, so an entry stamped exactly at relativeTime is not counted as
       * prior.
       */
      public int getMostRecentScreen(long relativeTime) {
        // Look up the most recent screen ID prior to the
        // given relative time; 0 if there is none
        TimeEntry res = null;
        int len = m_meetingInfo.size()-1;
        for (int i=1; i<len; i++) {
            TimeEntry entry = (TimeEntry)m_meetingInfo.elementAt(i);

            if (entry.getTimestamp() - m_startTime >= relativeTime) {
                break;
            }
            res = entry;
        }

        if (res != null)
            return res.getScreenId();
        else
            return 0;
      }

      /**
       * Screen 0 and any screen ID not found both map to packet 1. A negative ID also gives 1.
       */
      public int getNextPacketId(int screenId) {
        // Obtain ID for the packet with the following screen code
        int packetId = 1; // First packet should always be at least 1
        if (screenId > 0) {
          int pid, sid;
          for (int i=1; i<m_meetingInfo.size()-1; i++) {
            TimeEntry entry = (TimeEntry)m_meetingInfo.elementAt(i);
            sid = entry.getScreenId();
            pid = entry.getPacketId();

            if (screenId == sid) {
              packetId = pid;
              break;
            } //if
          } //for
        }
        else
          if (screenId == 0)
            packetId = 1; // First packet should always be at least 1

        return packetId;
      }

      /**
       * Screen 0 maps to the recording start. Unknown or negative IDs give -1.
       */
      public long getScreenTime(int screenId) {
        // Obtain the timestamp of the given screen
        long timestamp = -1;
        if (screenId > 0) {
          int sid;
          long ts;
          for (int i=1; i<m_meetingInfo.size()-1; i++) {
            TimeEntry entry = (TimeEntry)m_meetingInfo.elementAt(i);
            sid = entry.getScreenId();
            ts  = entry.getTimestamp();

            if (screenId == sid) {
              timestamp = ts;
              break;
            } //if
          } //for
        }
        else
          if (screenId == 0)
            timestamp = m_startTime;

        return timestamp;
      }

    /**
     * With the top bit set, the value is a relative time and not an absolute timestamp, and only
     * its low 31 bits are kept.
     */
    public static long checkTimestamp(long timestamp) {
         if ((timestamp >> 63) != 0) {
             // MSb set, it is not a timestamp but relative time!
             timestamp = getRelativeTime(timestamp);
         }

         return timestamp;
      }

      protected InputStream openUrlStream(String relPath) throws IOException {
        URL url = new URL(m_codeBase, relPath);
        return url.openStream();
      } 

      protected void init() {
          // Read high-level meeting info to
          // prepare for the screen lookup
          // as well as start-/endTime

          getMeetingInfo();

          // At least two entries are needed so the start and end come from separate entries.
          // Otherwise both times stay at 0.
          if (m_meetingInfo.size() > 1) {
            TimeEntry firstEntry = (TimeEntry)m_meetingInfo.elementAt(0);
            TimeEntry lastEntry  = (TimeEntry)m_meetingInfo.elementAt(m_meetingInfo.size()-1);
            m_startTime = firstEntry.getTimestamp();
            m_endTime   = lastEntry.getTimestamp();
          } //if
      }

      private void getMeetingInfo() {
          String pmLoc         = "imtpm.jsp";
          DataInputStream is   = null;

          try {
              pmLoc += "?mid=" + m_meetingId + "&token=" + m_authToken +
                  "&userID=" + m_userID + "&siteID="+m_siteID;

              if (m_codeBase != null &&
                  m_codeBase.toString().startsWith("file:")) {
                pmLoc = "dat/imtpm.dat";
              }

              is = new DataInputStream(openUrlStream(pmLoc));

              // Entries are read until one with a negative screen ID, and that terminating entry
              // is stored as well, which makes it the last entry and the source of the end time. A
              // read error keeps whatever entries were read before it.
              int screenId;
              do {
                screenId = is.readInt();
                int packetId = is.readInt();
                long timestamp = is.readLong();
                // Check if the read timestamp is a real timestamp or a relative time
                timestamp = checkTimestamp(timestamp);

                TimeEntry entry = new TimeEntry(screenId, packetId, timestamp);
                m_meetingInfo.addElement(entry);
                // A negative screen ID marks the end of the data
              }while (screenId >= 0);
            }catch(IOException ioe) {
                System.out.println("Could not get meeting information: "+ioe);
            }
            finally {
              try {
                if (is != null)
                  is.close();
              }catch(IOException ioe) {
                System.out.println("Could not close connection to playback server");
              }
            }

      }

    private static int getRelativeTime(long timestamp) {
         // Return relative time decoded from the low 31 bits of the timestamp
         return (int)timestamp & 0x7fffffff;
      }
}
