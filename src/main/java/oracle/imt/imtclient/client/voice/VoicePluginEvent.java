/*
 * Carries one item through the voice plugin's event queue: execCmd builds a COMMAND event with a
 * subtype and data, acceptPacket builds a PACKET event holding the raw bytes, and the worker reads
 * them back to dispatch.
 */
package oracle.imt.imtclient.client.voice;

public class VoicePluginEvent
{
  public static final   int COMMAND =0;
  public static final   int PACKET =1;
  public static final   int ROSTER=2;
  public static final   int RESPONSE=3;

  /**
   * These subtype codes reuse 0 and 1, so they mean something only alongside the event type.
   */
  public static final   int ROSTER_DIALIN_STATUS_CHANGED=0;
  public static final   int ROSTER_GLOBAL_MUTE_STATUS_CHANGED=1;

  /**
   * -1 marks a field the chosen constructor left unset.
   */
  private int m_eventType=-1;
  private int m_eventSubType=-1;
  private Object m_data;
  private int m_value=-1;

  public VoicePluginEvent(int type, Object data)
  {
    m_eventType=type;
    m_data=data;
  }

  public VoicePluginEvent(int type, int subType,Object data)
  {
    m_eventType=type;
    m_eventSubType=subType;
    m_data=data;
  }

  /**
   * Stores an int instead of data, so getData returns null for these events.
   */
  public VoicePluginEvent(int type, int subType, int value)
  {
    m_eventType=type;
    m_eventSubType=subType;
    m_value=value;
  }

  public int getEventType()
  {
    return m_eventType;
  }

  public int getEventSubType()
  {
    return m_eventSubType;
  }

  public Object getData()
  {
    return m_data;
  }

  public int getValue()
  {
    return m_value;
  }

  public boolean isCommand()
  {
      return m_eventType==COMMAND;
  }

  public boolean isPacket()
  {
    return m_eventType==PACKET;
  }

  public boolean isRosterUpdate()
  {
    return m_eventType==ROSTER;
  }
}
