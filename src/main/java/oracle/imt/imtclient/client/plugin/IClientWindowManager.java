package oracle.imt.imtclient.client.plugin;

import java.util.Enumeration;

/**
 * Creates and looks up plugin-controlled containers by unique name.
 */
public interface IClientWindowManager
{
  /**
   * Create a new plugin-controlled container.
   * 
   * @param szName A String indicating a unique container name.
   * @param szURL A String indicating the target URL of the container.
   * @param width An int indicating the width for the container window.
   * @param height An int indicating the height for the container window.
   *      
   * @return An IClientWindowContainer object indicating the container window.
   */
  IClientWindowContainer createContainer(String szName, String szURL, 
                                  int width, int height);

  /**
   * Create a new plugin-controlled frame group. 
   * 
   * @param szGroupName A String indicating a unique group name.
   * @param szInitialURL A String indicating the target URL of the initial frame.
   * @param width An int indicating the width for the container window.
   * @param height An int indicating the height for the container window.
   */
  IClientWindowGroupContainer createGroupContainer(String szGroupName,
                                                    String szInitialURL, 
                                                    int width, int height);

  /**
   * Delete a plugin-controlled container.
   * 
   * @param szName A String indicating the unique container name.
   */
  void deleteContainer(String szName);

  /**
   * Get a plugin-controlled container.
   * 
   * @param szName A String indicating the unique container name.
   * 
   * @return IClientWindowContainer indicating the described container.
   */
  IClientWindowContainer getContainer(String szName);

  /**
   * Get the container enumeration.
   * 
   * @return Enumeration of IClientWindowContainer objects.
   */
  Enumeration enumContainers();


} // interface IClientWindowManager
