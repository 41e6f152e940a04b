/*
 * Numbers three transfer operations and a success code whose value 1 matches UPLOAD_DATA_CHUNK.
 */
package oracle.imt.server.protocol;

public abstract interface FileTransferRCUProtocol
  extends FileStoreRCUErrorProtocol
{
  public static final int UPLOAD_DATA_CHUNK = 1;
  public static final int GET_DATA = 2;
  public static final int CANCEL_DATA = 3;
  public static final int RESPONSE_OK = 1;
}
