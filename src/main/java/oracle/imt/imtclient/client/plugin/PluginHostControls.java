/*
 * Integer IDs for the host's built-in GUI controls: co-browse, document presentation, voice,
 * polls, chat, recording and playback. The class holds only public constants, and every value is
 * distinct. Values 1–29 cover the live session controls, with 20 left unassigned. The playback
 * controls start a separate range at 1001.
 */
package oracle.imt.imtclient.client.plugin;

public class PluginHostControls 
{
	//	built in gui elements
	public static final int COBROWSE_MODE_BUTTON = 1;
	public static final int COBROWSE_URL_FIELD = 2;
	public static final int COBROWSE_URL_GO_BUTTON = 3;
	public static final int COBROWSE_URL_PREVIEW_BUTTON = 4;
	public static final int COBROWSE_BACK_BUTTON = 5;
	public static final int COBROWSE_FORW_BUTTON = 6;
	public static final int COBROWSE_REFRESH_BUTTON = 7;
	public static final int COBROWSE_BOOKMARK_SELECT_LIST = 8;
	public static final int COBROWSE_BOOKMARK_GO_BUTTON = 9;
	public static final int COBROWSE_BOOKMARK_PREVIEW_BUTTON = 10;
	
	/**
	 * The document-presentation controls continue the same numbering at 11–18, directly after the
	 * co-browse block.
	 */
	public static final int DOCPRESENT_MODE_BUTTON = 11;
	public static final int DOCPRESENT_SELECT_LIST = 12;
	public static final int DOCPRESENT_GO_BUTTON = 13;
	public static final int DOCPRESENT_PREVIEW_BUTTON = 14;
	public static final int DOCPRESENT_BACK_BUTTON = 15;
	public static final int DOCPRESENT_FORW_BUTTON = 16;
	public static final int DOCPRESENT_THUMBNAIL_BUTTON = 17;
	public static final int DOCPRESENT_INDEX_BUTTON = 18;
	
	public static final int VOICE_BUTTON = 19;
	
	public static final int POLL_BUTTON = 21;

	public static final int CHAT_SEND_BUTTON = 22;
	public static final int CHAT_STANDALONE = 23;

	/**
	 * These IDs, 24–28, come numerically after the chat entries even though they belong to the
	 * co-browse, document, voice and recording groups.
	 */
	public static final int COBROWSE_BOOKMARK_ADD_BUTTON = 24;
	public static final int DOCPRESENT_ADD_BUTTON = 25;
	public static final int VOICE_IP_ENABLE_BUTTON = 26;
	public static final int RECORDING_BUTTON = 27;
	public static final int RECORDING_INDICATOR = 28;

	public static final int CHAT_INLINE = 29;
	
	/**
	 * The playback transport controls sit in their own range from 1001, so they cannot collide
	 * with any of the 1–29 session control IDs.
	 */
	public static final int PLAYBACK_PAUSE_BUTTON = 1001;
	public static final int PLAYBACK_STOP_BUTTON = 1002;
	public static final int PLAYBACK_FFWD_BUTTON = 1003;
	public static final int PLAYBACK_RWND_BUTTON = 1004;
}
