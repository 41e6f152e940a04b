package oracle.imt.imtclient.client.plugin;

/**
 * The client alert callback is used by the plugin to execute actions after a user 
 * interacts with his screen.
 */
public interface IClientAlertCallback
{

  /**
   * A button was clicked on the screen.
   *   @param buttonID     The id of the button that was clicked
   *   @param alertObject    The object information passed in
   */
  void onButton(int buttonID, Object alertObject);
  
  /**
   * The alert timed out on the screen. 
   *   @param alertObject    The object information passed in
   */
  void onTimeout(Object alertObject);
  
} // interface IClientAlertCallback
