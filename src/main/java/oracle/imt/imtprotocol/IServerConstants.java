/*
 * Lists process exit codes: 101 for a graceful exit and negative codes from -3 to -8 for error
 * exits, so the sign alone separates the two.
 */
package oracle.imt.imtprotocol;

public abstract interface IServerConstants
{
   public static final int EXIT_GRACEFUL = 101;
   public static final int EXIT_ERR_MAIN_ENDED = -3;

   public static final int EXIT_ERR_MAIN_TERMINATED = -4;

   public static final int EXIT_ERR_OUT_OF_MEMORY = -5;

   public static final int EXIT_ERR_STACK_OVERFLOW = -6;

   public static final int EXIT_ERR_UNHANDLED_ERR_PROCESSING_FAILED = -7;

   public static final int EXIT_ERR_CLASS_DEF_NOT_FOUND = -8;
}
