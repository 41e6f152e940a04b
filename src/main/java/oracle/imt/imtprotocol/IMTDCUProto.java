/*
 * Lists integer type codes, which run from 0 to 32 with some left unassigned, plus a separate
 * rejoin code and three long timing values.
 */
package oracle.imt.imtprotocol;

public abstract interface IMTDCUProto
{
   public static final int TYPE_ROSTER = 0;
   public static final int TYPE_WINCOLLAB_DATA_NO_RESET = 1;
   public static final int TYPE_WINCOLLAB_CONTROL = 2;
   public static final int TYPE_WHITEBOARD = 3;
   public static final int TYPE_COBROWSE = 4;
   public static final int TYPE_ANNOTATION = 7;
   public static final int TYPE_LOGDATA = 8;
   public static final int TYPE_VOICE_STREAMING_DCU = 9;
   public static final int TYPE_VOICE_CONTROL = 10;
   public static final int TYPE_RECORDER_CONTROL = 12;
   public static final int TYPE_TEST_RCU = 15;
   public static final int TYPE_DATA_UPLOAD_RCU = 16;
   public static final int TYPE_RECORDING_DATA = 17;
   public static final int TYPE_CHAT_DCU = 18;
   public static final int TYPE_CHAT_RCU = 19;
   public static final int TYPE_POLL_DCU = 20;
   public static final int TYPE_POLL_RCU = 21;
   public static final int TYPE_FILE_TRANSFER_DCU = 22;
   public static final int TYPE_FILE_TRANSFER_RCU = 23;
   public static final int TYPE_FILE_MGMT_RCU = 24;
   public static final int TYPE_FILE_NOTIFICATION_DCU = 25;
   public static final int TYPE_VIDEO_CONTROL_RCU = 26;
   public static final int TYPE_VIDEO_NOTIFICATION_DCU = 27;
   public static final int TYPE_VIDEO_STREAMING_DCU = 28;
   public static final int TYPE_WINCOLLAB_DATA2_NO_RESET = 29;
   public static final int TYPE_VOICE_RECORDING_DCU = 30;
   public static final int TYPE_WINCOLLAB_DATA = 31;
   public static final int TYPE_WINCOLLAB_DATA2 = 32;
   /**
    * TYPE_CU_COUNT is one past the highest type code, TYPE_WINCOLLAB_DATA2 (32), so an array of
    * this length has a slot for every code, including the unassigned 5, 6, 11, 13 and 14.
    */
   public static final int TYPE_CU_COUNT = 33;
   /**
    * At 64 this code lies outside 0 to 32, so a table sized by TYPE_CU_COUNT has no slot for it.
    */
   public static final int TYPE_REJOIN = 64;
   /**
    * REJOIN_TIMEOUT (120000) is twelve times the 10000 that DISCONNECT_TIMEOUT and CLOSE_DELAY
    * both use.
    */
   public static final long REJOIN_TIMEOUT = 120000L;
   public static final long DISCONNECT_TIMEOUT = 10000L;
   public static final long CLOSE_DELAY = 10000L;
}
