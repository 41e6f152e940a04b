/*
 * Integer icon codes from 0 to 4, used as the icon argument of IClientPluginHost.showAlert.
 */
package oracle.imt.imtclient.client.plugin;

public class ClientAlertIcon
{
  public static final int ICON_VOICE      = 0;
  public static final int ICON_CONTROL    = 1;
  public static final int ICON_CHAT       = 2;
  public static final int ICON_FILE       = 3;
  public static final int ICON_RECORD     = 4;
  
} // class ClientAlertIcon
