package oracle.imt.imtclient.client.plugin;

public interface IClientWindowContainer
{

  /**
   * Get the container name.
   * 
   * @return A String indicating the container name.
   */
  String getName();

  /**
   * Get the container window left position.
   * 
   * @return A int indicating the container window position.
   */
  int getLeft();

  /**
   * Get the container window top position.
   * 
   * @return A int indicating the container window position.
   */
  int getTop();

  /**
   * Get the container window width.
   * 
   * @return A int indicating the container window width.
   */
  int getWidth();

  /**
   * Get the container window height.
   * 
   * @return A int indicating the container window height.
   */
  int getHeight();

  /**
   * Get the container window title.
   * 
   * @return A String indicating the container title.
   */
  String getTitle();

  /**
   * Set the container window title.
   * 
   * @param szTitle A String indicating the container title.
   */
  void setTitle(String szTitle);

  /**
   * Open (and display) the container window.
   */
  void openWindow();

  /**
   * Close the container window.
   */
  void closeWindow();

  /**
   * Indicate whether the container is open or not.
   * 
   * @return A boolean indicating if the container window is open and visible.
   */
  boolean isWindowOpen();

  /**
   * Set the position of the container window.
   * 
   * @param left An int indicating the left position for the container window.
   * @param top An int indicating the top position for the container window.
   * @param width An int indicating the width for the container window.
   * @param height An int indicating the height for the container window.
   */
  void moveWindow(int left, int top, int width, int height);

  /**
   * Get current container frame.
   * 
   * @return An IClientAppFrame indicating the current frame.
   */
  IClientAppFrame  getCurrentFrame();

} // interface IClientWindowContainer
