/*
 * Holds the base message kinds and general failure codes that the file-store and video-control
 * protocols inherit and continue below -5.
 */
package oracle.imt.server.protocol;

public abstract interface RCUProtocol
{
  public static final int REQUEST = 1;
  public static final int LAST_RESPONSE = 0;
  public static final int SEQ_RESPONSE = 3;
  public static final int FAILURE = 255;
  public static final int FAILURE_GENERAL = -1;
  public static final int FAILURE_INVALID_REQUEST = -2;
  public static final int FAILURE_UNSUPPORTED_OPERATION = -3;
  public static final int FAILURE_RCU_CLOSED = -4;
  public static final int FAILURE_MAXIMUM_STANDARD = -5;
}
