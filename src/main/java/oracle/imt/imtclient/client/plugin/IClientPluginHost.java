package oracle.imt.imtclient.client.plugin;

/**
 * Services a plugin calls on its host: controls, packets, requests, alerts, strings and windows.
 */
public interface IClientPluginHost
{

  /**
   * Get the base client URL for the meeting page.
   * 
   * @return A String indicating the base URL for the meeting page.
   */
  String getBaseUrl();

  /**
   * Enable controls on the client window.
   * 
   * @param controlID An int indicating one of the controls to be set.
   * @param enable A boolean indicating if the control should be enabled (true)
   *               or disabled (false).
   */
  void enableControl(int controlID, boolean enable);

  /**
   * Set the control state.
   * 
   * @param controlID An int indicating one of the controls to be set.
   * @param state An int indicating the new control state.
   */
  void setControlState(int controlID, int state);

  /**
   * Set the control text.
   * 
   * @param controlID An int indicating one of the controls to be set.
   * @param szText A String indicating the text to be set in the control.
   */
  void setControlText(int controlID, String szText);

  /**
   * Send a packet to a specified target.
   * 
   * @param pktType An int indicating the type of data packet to send.
   * @param approval An int indicating the approval the packet is sent with.
   * @param pktData A byte array of data defined based on the packet type.
   */
  void sendPacket(int pktType, int approval, byte[] pktData);

  /**
   * Send a packet to a specified target, blocking.
   * 
   * @param pktType An int indicating the type of data packet to send.
   * @param approval An int indicating the approval the packet is sent with.
   * @param pktData A byte array of data defined based on the packet type.
   */
  void sendPacketBlocking(int pktType, int approval, byte[] pktData);

  /**
   * Send a request to a specified target.
   * 
   * @param reqType An int indicating the type of request data packet.
   * @param approval An int indicating the approval the request is sent with.
   * @param reqData A byte array of data defined based on the packet type.
   */
  byte[] sendRequest(int reqType, int approval, byte[] reqData);

  /**
   * Send a request to a specified target, with a callback for the response notification.
   * 
   * @param reqType An int indicating the type of request data packet.
   * @param approval An int indicating the approval the request is sent with.
   * @param reqData A byte array of data defined based on the packet type.
   * @param callback An IClientRequestCallback object implementing the callback
   * @param cbData An Object with data or null, to be passed back through the callback onResponse
   */
  void sendRequestEx(int reqType, int approval, byte[] reqData, 
                     IClientRequestCallback callback, Object cbData);

  /**
   * Show an alert on the user's screen.
   * 
   * @param szSender A String indicating the identity of the alert sender (displayed in title).
   * @param szMessage A String containing the message to be displayed to the user.
   * @param icon An int indicating the icon (from ClientAlertIcon) to display.
   * @param priority An int indicating the priority setting of the alert (from ClientAlertPriority).
   * @param button1 An int indicating the first button value (from ClientAlertButton) to display.
   * @param button2 An int indicating the second button value (from ClientAlertButton) to display.
   * @param button3 An int indicating the third button value (from ClientAlertButton) to display.
   * @param timeout An int indicating the time duration for the alert to remain on-screen.
   * @param alertHandler An IClientAlertCallback object to receive and process screen updates.
   * @param alertObject An Object passed back through the callback.
   */
  void showAlert(String szSender, String szMessage, int icon, int priority,
                 int button1, int button2, int button3, int timeout,
                 IClientAlertCallback alertHandler, Object alertObject);
  
  /**
   * Get a localized String resource.
   * 
   * @param resourceID An String indicating the resource ID.
   * @return A String indicating the localized resource.
   */
  String getLocalString(String resourceID);

  /**
   * Get the window manager for this Client UI.
   * 
   */
  IClientWindowManager getWindowManager();

} // interface IClientPluginHost
