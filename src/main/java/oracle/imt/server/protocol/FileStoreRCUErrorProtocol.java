/*
 * Adds file-store failure codes to the base failure codes, numbered downward from -6 so they stay
 * clear of the inherited -1 to -5.
 */
package oracle.imt.server.protocol;

public abstract interface FileStoreRCUErrorProtocol
  extends RCUProtocol
{
  public static final int FAILURE_OVER_QUOTA = -6;
  public static final int FAILURE_NO_SUCH_NODE = -7;
  public static final int FAILURE_NO_SUCH_SECTION = -8;
  public static final int FAILURE_ALREADY_COMMITTED = -9;
  public static final int FAILURE_BACKEND_ERROR = -10;
  public static final int FAILURE_FILESTORE_ERROR = -11;
  public static final int FAILURE_RCU_INTERNAL_ERROR = -12;
  public static final int FAILURE_NO_SUCH_OWNER = -13;
  public static final int FAILURE_NOT_REMOVABLE = -14;
  public static final int FAILURE_ACCESS_DENIED = -15;
  public static final int FAILURE_INCORRECT_NODE_TYPE = -16;
  /**
   * Set well below -16, leaving -17 to -99 unassigned.
   */
  public static final int FAILURE_FILE_STORE_MAXIMUM_STANDARD = -100;
}
