package oracle.imt.imtclient.client.plugin;

import java.util.Enumeration;

public interface IClientWindowGroupContainer extends IClientWindowContainer
{

  /**
   * Get the container group URL, if defined as a fixed URL.
   * Otherwise null.
   * 
   * @return A String indicating a fixed or null URL.
   */
  String getURL();

  /**
   * Get JSObject of container window.
   * 
   * @return The JSObject indicating a window.
   */
  Object getJSObject();
    
  /**
   * Create a frame within the container group.
   * 
   * @param szID A String indicating a development-defined identification for the new frame.
   * @param szURL A String indicating the target URL of the new frame.
   * 
   * @return IClientAppFrame New frame object.
   */
  IClientAppFrame createFrame(String szID, String szURL);

  /**
   * Delete a frame within the container group.
   * 
   * @param szID A String indicating a development-defined identification for the frame. 
   */
  void deleteFrame(String szID);

  /**
   * Get the frame enumeration.
   * 
   * @return Enumeration of IClientAppFrame objects for frames within the container.
   */
  Enumeration enumFrames();

  /**
   * Set the frame identified as being the current frame for the container group.
   * 
   * @param szID A String indicating a development-defined identification for the frame. 
   */
  void setCurrentFrame(String szID);
    
} // interface IClientWindowGroupContainer
