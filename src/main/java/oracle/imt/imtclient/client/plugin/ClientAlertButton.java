/*
 * Integer button codes used as the button arguments of IClientPluginHost.showAlert and reported
 * back through IClientAlertCallback.onButton.
 */
package oracle.imt.imtclient.client.plugin;

public class ClientAlertButton
{
  /**
   * Zero stands for no button.
   */
  public static final int BUTTON_NONE     = 0;
  public static final int BUTTON_ACCEPT   = 1;
  public static final int BUTTON_CLOSE    = 2;
  public static final int BUTTON_DECLINE  = 3;
  public static final int BUTTON_GRANT    = 4;
  public static final int BUTTON_JOIN     = 5;
  public static final int BUTTON_LISTEN   = 6;
  public static final int BUTTON_RETRY    = 7;
  public static final int BUTTON_UPLOAD   = 8;
  public static final int BUTTON_RESPOND  = 9;
  public static final int BUTTON_IGNORE   = 10;
 
 
} // class ClientAlertButton
