package oracle.imt.imtclient.client.plugin;

import oracle.imt.imtclient.client.ui.JSObject;

/**
 * A frame inside a plugin-controlled container window.
 */
public interface IClientAppFrame
{
  /**
   * Get the frame ID.
   * 
   * @return A String indicating a development-defined identification of the frame.
   */
  String getID();

  /**
   * Get JSObject of frame window
   * 
   * @return The JSObject of the frame window.
   */
  JSObject getJSObject();

  /**
   * Get the frame title.
   * 
   * @return A String indicating a development-defined title of the frame.
   */
  String getTitle();

  /**
   * Set the frame title.
   * 
   * @param szTitle A String indicating a development-defined title of the frame.
   */
  void setTitle(String szTitle);

  /**
   * Get the frame target url
   * 
   * @return A String indicating the target URL of the frame.
   */
  String getURL();

  /**
   * Reset the frame target url.
   * 
   * @param szURL The new target URL of the frame.
   */
  void setURL(String szURL);

  /**
   * Set the frame icon.
   * 
   * @param szIconURL A String indicating a development-defined image URL.
   */
  void setIcon(String szIconURL);

  /**
   * Get the frame icon.
   * 
   * @return A String indicating a development-defined image URL.
   */
  String getIcon();

  /**
   * Get frame container.
   * 
   * @return An IClientWindowContainer indicating a frame container.
   */
  IClientWindowContainer getContainer();

  /**
   * Indicate whether the frame is open or not.
   * 
   * @return A boolean indicating if the frame container window is open and visible.
   */
  boolean isWindowOpen();
} // interface IClientAppFrame
