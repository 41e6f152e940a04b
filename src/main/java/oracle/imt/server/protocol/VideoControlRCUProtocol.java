/*
 * Numbers four stream operations from 0 and extends the base failure codes.
 */
package oracle.imt.server.protocol;

public abstract interface VideoControlRCUProtocol
  extends RCUProtocol
{
  public static final int CREATE_STREAM = 0;
  public static final int CLOSE_STREAM = 1;
  public static final int SUBSCRIBE = 2;
  public static final int UNSUBSCRIBE = 3;
  /**
   * Reuses -6, which file-store protocols read as over quota.
   */
  public static final int FAILURE_PERMISSION_DENIED = -6;
  public static final int FAILURE_NO_SUCH_STREAM = -7;
  public static final int FAILURE_RCU_INTERNAL_ERROR = -8;
}
