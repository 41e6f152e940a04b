/*
 * Numbers twelve file-management operations from 1 and the success code; failure codes are
 * inherited from the file-store and base protocols.
 */
package oracle.imt.server.protocol;

public abstract interface FileManagementRCUProtocol
  extends FileStoreRCUErrorProtocol
{
  public static final int CREATE_FOLDER = 1;
  public static final int CREATE_FILE = 2;
  public static final int DELETE_NODE = 3;
  public static final int MOVE_NODE = 4;
  public static final int COPY_NODE = 5;
  public static final int RENAME_NODE = 6;
  public static final int PUBLISH_NODE = 7;
  public static final int SET_NOTES = 8;
  public static final int RENAME_SECTION = 9;
  public static final int REMOVE_SECTION = 10;
  public static final int LIST_NODE = 11;
  public static final int GET_QUOTA = 12;
  /**
   * Same value as CREATE_FOLDER, so a reader must know whether a field holds an operation or a
   * result.
   */
  public static final int RESPONSE_OK = 1;
}
