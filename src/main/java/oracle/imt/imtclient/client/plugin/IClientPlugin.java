package oracle.imt.imtclient.client.plugin;

/**
 * Contract for a plugin loaded by the client; init is given the host used for all later services.
 */
public interface IClientPlugin
{

  /**
   * Initialize the plugin, allowing the host object to be used to provide plugin services.
   * 
   * @param host The interface to the plugin host.
   */
  void init(IClientPluginHost host);

  /**
   * Get the instance of the JavaScript defined object used to represent the plugin object.
   * IClientPlugin APIs should be hidden from the script, so the object returned from
   * this method should be either:
   * 
   * An instance of java.util.Properties (for simplest implementation)
   * OR
   * An instance of oracle.imt.imtclient.client.ui.JSObject with wrapping data from the 
   * IClientPlugin interfaces exposed as properties and/or methods.
   *
   * @return java.util.Properties or oracle.imt.imtclient.client.ui.JSObject to be used by JavaScript
   */
  Object getPluginObject();

  /**
   * Pass down the applet's JSObject as window
   * 
   * @param window The APPLET window
   */
  void setWindow(Object window);

  /**
   * Get the plugin name.
   * 
   * @return A String indicating the development-defined name of the plugin.
   */
  String getName();

  /**
   * Close the client window.
   */
  void close();

  /**
   * Execute a command on the plugin.
   * 
   * @param cmdType An int indicating one of the commands defined in PluginCommands.
   * @param cmdData An Object with additional (optional) data required for execution.
   */
  void execCmd(int cmdType, Object cmdData);

  /**
   * Accept a data packet based on the packet type.
   * 
   * @param pktType An int indicating the type of data packet received.
   * @param pktData A byte array of data defined based on the packet type.
   */
  void acceptPacket(int pktType, byte[] pktData);

  /**
   * Notification of a client roster update.
   *
   * @param newRoster IRoster object representing the new roster state
   * @param rosterDelta IRosterDelta object describing the changes
   */
  void onRosterUpdate(IRoster newRoster, IRosterDelta rosterDelta);

} // interface IClientPlugin
