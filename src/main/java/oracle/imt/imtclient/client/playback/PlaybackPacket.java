package oracle.imt.imtclient.client.playback;

/**
 * The class which represents a playback packet.
 */
public class PlaybackPacket
{
  /**
   * The packet ID.
   */
  private final int m_id;

  /**
   * The packet length.
   */
  private final int m_length;

  /**
   * The packet type.
   */
  private final int m_type;

  /**
   * The packet approval code.
   */
  private final int m_approval;

  /**
   * The packet time stamp.
   */
  private final long m_timestamp;

  /**
   * The data body of the packet.
   */
  private final byte[] m_body;

  /**
   * Creates an instance of PlaybackPacket.
   */
  public PlaybackPacket(int id, int length, int type, int approval, long timestamp, byte[] body)
  {
    m_id = id;
    m_length = length;
    m_type = type;
    m_approval = approval;
    m_timestamp = timestamp;
    m_body = body;
  }

  /**
   * Gets the packet ID.
   */
  public int getId()
  {
    return m_id;
  }

  /**
   * Gets the packet length.
   */
  public int getLength()
  {
    return m_length;
  }

  /**
   * Gets the packet type.
   */
  public int getType()
  {
    return m_type;
  }

  /**
   * Gets the packet approval code.
   */
  public int getApproval()
  {
    return m_approval;
  }

  /**
   * Gets the packet time stamp.
   */
  public long getTimestamp()
  {
    return m_timestamp;
  }

  /**
   * Gets the data body of the packet.
   */
  public byte[] getBody()
  {
    return m_body;
  }

}
