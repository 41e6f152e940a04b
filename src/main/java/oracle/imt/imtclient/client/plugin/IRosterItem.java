package oracle.imt.imtclient.client.plugin;

import java.io.IOException;

/**
 * One client in the roster, with its properties and feature permissions.
 */
public interface IRosterItem
{

  /**
   * Get the property definition for a given property ID.
   * 
   * @return The property definition, or null if undefined, with specific type
   *          based on property
   */
  Object getProperty(int propertyID);

  /**
   * Set the property definition for a given property ID.
   * 
   * @param propertyID The ID for the property to be set.
   * @param propertyDef The property definition with specific type
   *          based on property
   *
   * @throws IOException if the property could not be set.
   */
  void setProperty(int propertyID, Object propertyDef) throws IOException;

  /*
  * Get the approval state code for the permission described by a specific feature ID. 
  *
  * @param featureID the ID of a feature, representing a plugin.
  */
  int getApproval(int featureID);

  /**
   * If the client has allowed a plugin/feature to use a resource.
   * 
   * @param featureID the ID of a feature, representing a plugin.
   * 
   * @return A boolean indicating that the feature is allowed.
   */
  boolean isGranted(int featureID);

  /**
   * Request the approval of a specific feature (representing a plugin ID).
   * 
   * @param featureID the ID of a feature, representing a plugin.
   * 
   * @throws IOException if there was an error in processing the permission request.
   */
  void requestPermission(int featureID) throws IOException;

  /**
   * Cancel a prior request to have a specific feature (representing a plugin ID) approved.
   * 
   * @param featureID the ID of a feature, representing a plugin.
   * 
   * @throws IOException if there was an error in processing the permission request cancellation.
   */
  void cancelRequestPermission(int featureID) throws IOException;

  /**
   * Grant a specific feature (representing a plugin ID).
   * 
   * @param featureID the ID of a feature, representing a plugin.
   * 
   * @throws IOException if there was an error in processing the permission grant.
   */
  void grantPermission(int featureID) throws IOException;

  /**
   * Revoke approval on a specific feature type (representing a plugin ID).
   * 
   * @param featureID the ID of a feature, representing a plugin.
   * 
   * @throws IOException if there was an error in processing the permission revoke.
   */
  void revokePermission(int featureID) throws IOException;

  /**
   * Get the client ID.
   *   
   * @return An int indicating the client's identification.
   */
  int getID();

} // interface IRosterItem
