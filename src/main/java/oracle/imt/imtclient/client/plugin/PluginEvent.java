package oracle.imt.imtclient.client.plugin;

/**
* PluginEvent represents an UI or Channel action with associated data
*/
public class PluginEvent
{
    /**
     * Event types kept in m_type; all fields start at -1 meaning unknown.
     */
    public static final int COMMAND                 = 0;
    public static final int PACKET                  = 1;
    public static final int ATTENDEE_LIST           = 2;
    public static final int CHAT_WIN_OPEN           = 3;
    public static final int BATCHED_COBROWSE        = 4;
    public static final int ENABLE_CONTROL          = 5;
    public static final int UPDATE_ATTENDEES        = 6;
    public static final int ADD_ATTENDEES           = 7;
    public static final int REMOVE_ATTENDEES        = 8;
    public static final int ALERT                   = 9;
    public static final int SET_CONTROL             = 10;

    private int m_type                  = -1;
    private int m_commandType           = -1;
    private int m_subType               = -1;
    private Object m_data; // Request data (optional)

    private int m_ctrlType              = -1;
    private boolean m_enableCtrlFlag    = false;
    private int m_ctrlState             = -1;
    private String m_attendeeIds;
    private String m_attendeeNames;

    /*
    * Constructor
    */
    public PluginEvent(int type)
    {
        m_type = type;
   }

    /*
    * Constructor
    */
    public PluginEvent(int type, Object data)
    {
        m_type = type;
        m_data = data;
   }

    /*
    * Constructor
    */
    public PluginEvent(int type, int subType, Object data)
    {
        m_type = type;
        // Both command type and sub-type take the same value here; setSubType later changes only
        // the sub-type.
        this.m_commandType = subType;
        m_subType = subType;

        m_data = data;
   }

    /*
    * Create and initialize an ENABLE_CONTROL PluginEvent
    * @param controlID
    * @param flag
    */
    public static PluginEvent createEnableCtrlEvt(int controlID, boolean flag)
    {
        PluginEvent pEvt = new PluginEvent(PluginEvent.ENABLE_CONTROL);
        pEvt.setCtrlType(controlID);
        pEvt.setEnableCtrlFlag(flag);
        // Sub-type mirrors the control id so handlers that only read getSubType still see which
        // control.
        pEvt.setSubType(controlID);
        return pEvt;
    }

    /*
    * Create and initialize a SET_CONTROL PluginEvent
    * @param controlID
    * @param state
    */
    public static PluginEvent createSetCtrlStateEvt(int controlID, int state)
    {
        PluginEvent pEvt = new PluginEvent(PluginEvent.SET_CONTROL);
        pEvt.setCtrlType(controlID);
        pEvt.setCtrlState(state);
        // Sub-type mirrors the control id as in createEnableCtrlEvt.
        pEvt.setSubType(controlID);
        return pEvt;
    }
    /*
    * Create and initialize an ATTENDEE_LIST PluginEvent
    *
    * @param evtType
    * @param ids
    * @param names
    *
    * @return PluginEvent
    */
    public static PluginEvent createAttendeeListEvt(int evtType, String ids,
        String names)
    {
        PluginEvent evt = new PluginEvent(PluginEvent.ATTENDEE_LIST);
        // Sub-type carries the attendee event kind.
        evt.setSubType(evtType);
        evt.setAttendeeIds(ids);
        evt.setAttendeeNames(names);
        return evt;
    }
    /*
    * Create and initialize an ALERT PluginEvent
    *
    * @param alertParams
    *
    * @return PluginEvent
    */
    public static PluginEvent createAlertEvt(Object alertParams)
    {
        return new PluginEvent(PluginEvent.ALERT, alertParams);
    }

    /*
    * Get the event type
    *
    * @return -1 if unknown or a valid event type
    */
    public int getType()
    {
        return m_type;
   }

    /*
    * Get the event command type
    *
    * @return -1 if unknown or a valid command type
    */
    public int getCommandType()
    {
        return m_commandType;
   }
   
  /*
  * Get the event sub-type
  *
  * @return -1 if unknown or a valid type
  */
  public int getSubType()
  {
      return m_subType;
  }

    /*
    * Get parameters for this event
    *
    * @return the event parameters, may be null
    */
    public Object getData()
    {
        return m_data;
   }

    public int getCtrlType() {
        return m_ctrlType;
    }

    public boolean getEnableCtrlFlag() {
        return m_enableCtrlFlag;
    }

    public int getCtrlState() {
        return m_ctrlState;
    }

    public String getAttendeeIds() {
        return m_attendeeIds;
    }

    public String getAttendeeNames() {
        return m_attendeeNames;
    }

    /*
    * Set the event subtype
    */
    public void setSubType(int subType)
    {
        m_subType = subType;
   }

    /*
    * Set the event data
    */
    public void setData(Object data)
    {
        m_data = data;
   }

    public void setCtrlType(int ctrlType) {
        m_ctrlType = ctrlType;
    }

    public void setEnableCtrlFlag(boolean enableCtrlFlag) {
        m_enableCtrlFlag = enableCtrlFlag;
    }

    public void setCtrlState(int ctrlState) {
        m_ctrlState = ctrlState;
    }

    public void setAttendeeIds(String attendeesIds) {
        m_attendeeIds = attendeesIds;
    }

    public void setAttendeeNames(String attendeeNames) {
        m_attendeeNames = attendeeNames;
    }

    /*
    * Return true for a COMMAND event
    *
    * @return true if a COMMAND
    */
    public boolean isCommand()
    {
        return (m_type == COMMAND);
    }

    /*
    * Return true for a PACKET event
    *
    * @return true if a PACKET is represented
    */
    public boolean isPacket()
    {
        return (m_type == PACKET);
    }

    /*
    * Return true for an ATTENDEE LIST event
    *
    * @return true if an ATTENDEE LIST event
    */
    public boolean isAttendeeListUpdate()
    {
        return (m_type == ATTENDEE_LIST);
    }

    /*
    * Return true for a CHAT WIN OPEN event
    *
    * @return true if a CHAT WIN OPEN event
    */
    public boolean isChatWinOpen()
    {
        return (m_type == CHAT_WIN_OPEN);
    }

    public boolean isAlert()
    {
        return (m_type == ALERT);
    }

    public boolean isEnableControl()
    {
        return (m_type == ENABLE_CONTROL);
    }

} // class PluginEvent
