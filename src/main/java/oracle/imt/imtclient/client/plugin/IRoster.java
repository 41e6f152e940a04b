package oracle.imt.imtclient.client.plugin;

import java.io.IOException;
import java.util.Enumeration;

/**
 * The meeting roster of clients and its properties.
 */
public interface IRoster
{

  /**
   * Get roster property definitions used as attributes by roster items.
   * 
   * @param propertyID The ID for the property to be retrieved.
   * 
   * @return The property definition, or null if undefined, with specific type
   *          based on property
   */
  Object getProperty(int propertyID);

  /**
   * Set a roster property.
   * 
   * @param propertyID The ID for the property to be set.
   * @param propertyDef The property definition with specific type
   *          based on property
   *
   * @throws IOException if the property could not be modified.
   */
  void setProperty(int propertyID, Object propertyDef) throws IOException;

  /**
   * Get attendee list enumeration of IRosterItem objects.
   *
   * @return Enumeration of IRosterItem.
   */
  Enumeration enumClients();

  /**
   * Find the client with the given ID.
   * 
   * @param clientID The IRosterItem ID.
   *
   * @return The IRosterItem found.
   */
  IRosterItem getClientByID(int clientID);

  /**
   * Get IRosterItem for local client item.
   *
   * @return IRosterItem for the local client item.
   */
  IRosterItem getLocalClient();

  /**
   * Get count of client items in the roster.
   *
   * @return An int indicating the total number of clients.
   */
  int getClientCount();

} // interface IRoster
