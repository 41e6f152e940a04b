/*
 * Integer priority codes from 0 to 4, used as the priority argument of
 * IClientPluginHost.showAlert.
 */
package oracle.imt.imtclient.client.plugin;

public class ClientAlertPriority
{
  public static final int MEDIATION        = 0;
  public static final int VOICE            = 1;
  public static final int FILE_TRANSFER    = 2;
  public static final int DOCUMENT_UPLOAD  = 3;
  public static final int CHAT             = 4;
 
} // class ClientAlertPriority
