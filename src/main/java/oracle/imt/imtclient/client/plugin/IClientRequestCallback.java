package oracle.imt.imtclient.client.plugin;

public interface IClientRequestCallback
{

  /**
   * Callback on a request response.
   *
   * @param statusCode An int indicating an operation status.
   * @param success A boolean indicating whether the request succeeded.
   * @param respData A byte array with the response data.
   * @param userData An Object with additional callback data.
   */
  void onResponse(int statusCode, boolean success, byte[] respData, Object userData);

} // interface IClientRequestCallback
