package oracle.imt.imtclient.client.plugin;

import java.util.Dictionary;
import java.util.Enumeration;

/**
 * Changes to the roster since the attendee list was last transmitted.
 */
public interface IRosterDelta
{
  /**
   * Gets an enumerator of the clients that have been added since the attendee
   * list was last transmitted.
   */
  Enumeration getAddedClients();

  /**
   * Gets an enumerator of the clients that have been removed since the attendee
   * list was last transmitted.
   */
  Enumeration getRemovedClients();

  /**
   * Get the changed roster properties.
   */
  Dictionary getChangedProperties();

  /**
   * Get changed properties of the client with the given ID.
   * 
   * @param clientID An int indicating the client's ID.
   * 
   * @return Dictionary of changed properties.
   */
  Dictionary getChangedClientProperties(int clientID);

  /**
   * Get changed permissions of the client with the given ID.
   * 
   * @param clientID An int indicating the client's ID.
   * 
   * @return Dictionary of changed permissions.
   */
  Dictionary getChangedClientPermissions(int clientID);

} // interface IRosterDelta
