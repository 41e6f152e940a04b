/*
 * Holds two separate code sets whose values overlap: SAVE_ kinds 1 to 4 and OPN_ operations 0 to
 * 3. A number such as 2 means nothing until you know which set it comes from.
 */
package oracle.imt.imtprotocol;

public abstract interface IMTDataUploadProto
{
   public static final int SAVE_BOOKMARK = 1;
   public static final int SAVE_POLL = 2;
   public static final int SAVE_VOICE = 3;
   public static final int SAVE_DOC = 4;
   public static final int OPN_CREATE_DATA_ENTRY = 0;
   public static final int OPN_UPDATE_DATA_ENTRY = 1;
   public static final int OPN_DELETE_DATA_ENTRY = 2;
   public static final int OPN_RFSH_DATA = 3;
}
