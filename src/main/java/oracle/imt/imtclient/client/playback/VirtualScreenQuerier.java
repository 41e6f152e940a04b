/*
 * Finds a virtual screen's type by opening a playback stream for that screen at the next packet id
 * known to the shared time info. It reads two ints from the stream and returns the second one.
 */
package oracle.imt.imtclient.client.playback;

import java.io.IOException;
import java.net.URL;

import oracle.imt.lib.logger.Logger;
import oracle.imt.lib.stream.DataInStream;

public class VirtualScreenQuerier
{
  private final URL      m_codebase;
  private final int         m_meetingId;
  private final String m_token;
  private final PlaybackTimeInfo m_timeInfo;

  public VirtualScreenQuerier(URL codebase, int meetingId, String token, PlaybackTimeInfo timeInfo)
  {
      m_codebase = codebase;
      m_meetingId = meetingId;
      m_token = token;
      m_timeInfo = timeInfo;
  }

  public int getVSType(int screenId)
  {
      // -1 for error
      int vsType = -1;

      // Get the First Two Int Parameters
      PlaybackInputStream stream =
          new PlaybackInputStream(12,
              PlaybackInputStream.DEFAULT_FILL_PERCENT, m_codebase,
              m_meetingId, m_token);

      // The start position comes from the shared PlaybackTimeInfo, so the result depends on how
      // far playback has advanced for this screen.
      stream.start(screenId, m_timeInfo.getNextPacketId(screenId));


      try
      {
          DataInStream in = new DataInStream(stream);

          // Skip the first int
          in.readInt();
          // The second int is the type
          vsType = in.readInt();
      }
      catch (IOException io_ex)
      {
          Logger.getLogger(this).warning("cannot get vs type", null, io_ex);
      }
      finally 
      {
              try 
              {
                  stream.close();
              } 
              catch(IOException e) 
              {
                  
              }
          }
      // Returns -1 if reading failed; errors while closing the stream are ignored.
      return vsType;
  }
}
