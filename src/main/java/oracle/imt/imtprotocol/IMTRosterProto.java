/*
 * Collects the numeric index spaces of the roster: global property indices (PROP_), per-client
 * property indices (CLIENT_PROP_), alert and feature slots, value sets for several properties, and
 * permission indices (PERM_). String arrays hold text names for properties and permissions. Boxed
 * Integer fields repeat selected numbers for use as object keys or values. int arrays group
 * permission indices into role-named sets. All of it is initialized once, when the interface is
 * first used, and the two static builders run at that point in declaration order with the fields.
 */
package oracle.imt.imtprotocol;

public abstract interface IMTRosterProto
{
  /**
   * Global property indices run from 0 to 43, but 13, 14 and 28 have no name here. PROP_COUNT (44)
   * is one past the highest, PROP_ALERTS_FOR_ATTENDEES (43), so it can size an array indexed by
   * these values.
   */
  public static final int PROP_MODE = 0;
  public static final int PROP_ID = 1;
  public static final int PROP_STARTTIME = 2;
  public static final int PROP_TITLE = 3;
  public static final int PROP_TYPE = 4;
  public static final int PROP_HOST_NAME = 5;
  public static final int PROP_INFO = 6;
  public static final int PROP_CUSTOMIZED = 7;
  public static final int PROP_COBROWSE_START_URL = 8;
  public static final int PROP_VOICE_STATUS = 9;
  public static final int PROP_RECORDING = 10;
  public static final int PROP_STARTTIME_SCHEDULED = 11;
  public static final int PROP_ENDTIME_SCHEDULED = 12;
  public static final int PROP_VOICE_GLOBAL_MUTE = 15;
  public static final int PROP_SECURED = 16;
  public static final int PROP_DURATION = 17;
  public static final int PROP_UI_MODE = 18;
  public static final int PROP_UI_2NDROW = 19;
  public static final int PROP_UI_HELPROW = 20;
  public static final int PROP_UI_CHATROW = 21;
  public static final int PROP_STATE = 22;
  public static final int PROP_SHOW_FEEDBACK = 23;
  public static final int PROP_DIALIN_VENDORS = 24;
  public static final int PROP_VOICE_RECORDING = 25;
  public static final int PROP_DIALIN_INFO = 26;
  public static final int PROP_WINCOLLAB_AUTOSHARE = 27;
  public static final int PROP_DBG_FILE_2DELETE = 29;
  public static final int PROP_DBG_EXITURL_HOST = 30;
  public static final int PROP_DBG_EXITURL_ATTENDEE = 31;
  public static final int PROP_WINCOLLAB_AUTOREQUEST = 32;
  public static final int PROP_FEATURES = 33;
  public static final int PROP_KEY = 34;
  public static final int PROP_ADMIN_MSG = 35;
  public static final int PROP_AUTO_PUBLISH = 36;
  public static final int PROP_EXIT_ACTIONS_URL = 37;
  public static final int PROP_AUTO_RECORD = 38;
  public static final int PROP_ENABLE_GUEST_PRESENTER = 39;
  public static final int PROP_VOICE_MODE = 40;
  public static final int PROP_VOICE_ACTIVE_SPEAKER = 41;
  public static final int PROP_ALERTS_FOR_HOST = 42;
  public static final int PROP_ALERTS_FOR_ATTENDEES = 43;
  public static final int PROP_COUNT = 44;
  /**
   * Alert settings come in triples per feature, in the order enable, minimum duration, maximum
   * duration, so feature k uses slots 3k, 3k+1 and 3k+2. Chat is k = 4, which gives
   * ENABLE_ALERT_CHAT 12, ALERT_DURMIN_CHAT 13 and ALERT_DURMAX_CHAT 14.
   */
  public static final int ENABLE_ALERT_CONTROL_DELEGATION = 0;
  public static final int ALERT_DURMIN_CONTROL_DELEGATION = 1;
  public static final int ALERT_DURMAX_CONTROL_DELEGATION = 2;
  public static final int ENABLE_ALERT_VOICE_STREAMING = 3;
  public static final int ALERT_DURMIN_VOICE_STREAMING = 4;
  public static final int ALERT_DURMAX_VOICE_STREAMING = 5;
  public static final int ENABLE_ALERT_SAVE_SNAPSHOT = 6;
  public static final int ALERT_DURMIN_SAVE_SNAPSHOT = 7;
  public static final int ALERT_DURMAX_SAVE_SNAPSHOT = 8;
  public static final int ENABLE_ALERT_ATTENDEE_PRESENCE = 9;
  public static final int ALERT_DURMIN_ATTENDEE_PRESENCE = 10;
  public static final int ALERT_DURMAX_ATTENDEE_PRESENCE = 11;
  public static final int ENABLE_ALERT_CHAT = 12;
  public static final int ALERT_DURMIN_CHAT = 13;
  public static final int ALERT_DURMAX_CHAT = 14;
  public static final int ENABLE_ALERT_RECORDING = 15;
  public static final int ALERT_DURMIN_RECORDING = 16;
  public static final int ALERT_DURMAX_RECORDING = 17;
  public static final int ENABLE_ALERT_VIDEO = 18;
  public static final int ALERT_DURMIN_VIDEO = 19;
  public static final int ALERT_DURMAX_VIDEO = 20;
  /**
   * Seven features times three slots gives 21, one past ALERT_DURMAX_VIDEO (20).
   */
  public static final int ALERT_COUNT = 21;
  /**
   * Indices of the parts of a client's name. CLIENT_NAME_PARTS_COUNT (6) is one past
   * CLIENT_NAME_SUFFIX (5).
   */
  public static final int CLIENT_DISPLAY_NAME = 0;
  public static final int CLIENT_NAME_PREFIX = 1;
  public static final int CLIENT_FIRST_NAME = 2;
  public static final int CLIENT_MIDDLE_NAME = 3;
  public static final int CLIENT_LAST_NAME = 4;
  public static final int CLIENT_NAME_SUFFIX = 5;
  public static final int CLIENT_NAME_PARTS_COUNT = 6;
  /**
   * COUNT_FEATURES matches the ten FEATURE_ indices, 0 to 9, declared after it.
   */
  public static final int COUNT_FEATURES = 10;
  public static final int FEATURE_WEBCOLLAB_MODE = 0;
  public static final int FEATURE_DOCSHARE_MODE = 1;
  public static final int FEATURE_WHITEBOARD_MODE = 2;
  public static final int FEATURE_WINCOLLAB_MODE = 3;
  public static final int FEATURE_SHARED_CONTROL = 4;
  public static final int FEATURE_RECORDING = 5;
  public static final int FEATURE_VOICE = 6;
  public static final int FEATURE_CHAT = 7;
  public static final int FEATURE_GROUP_CHAT = 8;
  public static final int FEATURE_VIDEO = 9;
  /**
   * These mode values start at 1 and differ from the FEATURE_ indices above for the same activity.
   * Whiteboard is mode 3 but feature 2, and MODE_NONE_VALUE (5) has no feature index at all.
   */
  public static final int MODE_WINCOLLAB_VALUE = 1;
  public static final int MODE_WEBCOLLAB_VALUE = 2;
  public static final int MODE_WHITEBOARD_VALUE = 3;
  public static final int MODE_DOCSHARE_VALUE = 4;
  public static final int MODE_NONE_VALUE = 5;
  public static final int MTGTYPE_INSTANT = 0;
  public static final int MTGTYPE_SCHEDULED = 1;
  /**
   * These are boxed copies of the meeting types. new Integer always makes a distinct object, so
   * compare these and the other Integer fields below with equals rather than ==; == is false
   * against any other Integer instance holding the same number.
   */
  public static final Integer MTGOBJ_INSTANT = new Integer(MTGTYPE_INSTANT);

  public static final Integer MTGOBJ_SCHEDULED = new Integer(MTGTYPE_SCHEDULED);
  public static final int VOICE_STATUS_INACTIVE = 0;
  public static final int VOICE_STATUS_INITIALIZING = 1;
  public static final int VOICE_STATUS_STREAMING = 2;
  public static final int VOICE_STATUS_REINITIALIZING = 3;
  /**
   * Muted is 1 and unmuted 0, the same numbers that TRUE and FALSE hold further down.
   */
  public static final int VOICE_MUTED = 1;
  public static final int VOICE_UNMUTED = 0;
  public static final int VOICE_MODE_NONE = 0;
  public static final int VOICE_MODE_PHONE = 1;
  public static final int VOICE_MODE_ONE_WAY_MIC = 2;
  public static final int VOICE_MODE_TWO_WAY_MIC = 3;
  public static final int RECORDING_INACTIVE = 0;
  public static final int RECORDING_ACTIVE = 1;
  public static final int RECORDING_PAUSED = 2;
  public static final int RECORDING_STARTING = 3;
  public static final int RECORDING_STOPPING = 4;
  public static final int UI_MODE_NORMAL = 0;
  public static final int UI_MODE_EXPANDED = 1;
  public static final int UI_MODE_FULLSCREEN = 2;
  public static final int UI_MODE_MINIMIZED = 3;
  /**
   * Values 2 to 6 are all STATE_ENDED_ variants, so a test for a value of 2 or more covers each
   * ended state declared here.
   */
  public static final int STATE_INITIAL = 0;
  public static final int STATE_RUNNING = 1;
  public static final int STATE_ENDED_SWFAIURE = 2;
  public static final int STATE_ENDED_HOSTLEFT = 3;
  public static final int STATE_ENDED_NOHOST = 4;
  public static final int STATE_ENDED_BY_ADMIN = 5;
  public static final int STATE_ENDED_HOSTABORTED = 6;
  public static final int CUSTOMIZED_DEFAULT = 0;
  public static final int CUSTOMIZED_REVOKE_NOTHOST = 1;
  /**
   * REVOKE_ALL (3) equals REVOKE_NOTHOST (1) bitwise OR REVOKE_ATTENDEE (2), and it is declared
   * before REVOKE_ATTENDEE.
   */
  public static final int CUSTOMIZED_REVOKE_ALL = 3;
  public static final int CUSTOMIZED_REVOKE_ATTENDEE = 2;
  /**
   * Per-client property indices run from 0 to 40. CLIENT_PROP_COUNT (41) is one past
   * CLIENT_PROP_SPEAK_MUTE (40) and equals the length of m_clientPropNames.
   */
  public static final int CLIENT_PROP_NAME = 0;
  public static final int CLIENT_PROP_TYPE = 1;
  public static final int CLIENT_PROP_USERID = 2;
  public static final int CLIENT_PROP_REGISTERED = 3;
  public static final int CLIENT_PROP_COLOR = 4;
  public static final int CLIENT_PROP_BOOKMARKS = 5;
  public static final int CLIENT_PROP_POLLS = 6;
  public static final int CLIENT_PROP_DOCSPRE = 7;
  public static final int CLIENT_PROP_TIMEZONE_NAME = 8;
  public static final int CLIENT_PROP_TIMEZONE_OFFSET = 9;
  public static final int CLIENT_PROP_DOCS = 10;
  public static final int CLIENT_PROP_LISTEN_MUTE = 11;
  public static final int CLIENT_PROP_SOFTWARE = 12;
  public static final int CLIENT_PROP_AUTHTOKEN = 13;
  public static final int CLIENT_PROP_EXIT_URL = 14;
  public static final int CLIENT_PROP_CHATMSGS = 15;
  public static final int CLIENT_PROP_DIALIN_VENDORS = 16;
  public static final int CLIENT_PROP_SC_CLIENT = 17;
  public static final int CLIENT_PROP_INVITED = 18;
  /**
   * Only the two ends of a 16-slot block have names. console-private n sits at index 19 + n, so
   * console-private5 is 24 and console-private15 is 34, matching the names m_clientPropNames holds
   * over that range.
   */
  public static final int CLIENT_PROP_CONSOLE_PRIVATE0 = 19;
  public static final int CLIENT_PROP_CONSOLE_PRIVATE15 = 34;
  public static final int CLIENT_PROP_CHAT_STATE = 35;
  public static final int CLIENT_PROP_ABORTED = 36;
  public static final int CLIENT_PROP_POLL_STATE = 37;
  public static final int CLIENT_PROP_VIDEO_CAPS = 38;
  public static final int CLIENT_PROP_EMAIL = 39;
  public static final int CLIENT_PROP_SPEAK_MUTE = 40;
  public static final int CLIENT_PROP_COUNT = 41;
  /**
   * Client type codes run from 0 to 4. ID_CLIENT_REGULAR and ID_CLIENT_EXPELLED below box the
   * values 0 and 2.
   */
  public static final int CLITYPE_REGULAR = 0;
  public static final int CLITYPE_ABSENT = 1;
  public static final int CLITYPE_EXPELLED = 2;
  public static final int CLITYPE_REJOINING = 3;
  public static final int CLITYPE_DISCONNECTED = 4;
  public static final int CLISOFTWARE_UNKNOWN = 0;
  public static final int CLISOFTWARE_CONSOLE_WIN32 = 1;
  public static final int CLISOFTWARE_CONSOLE_JAVA = 2;
  public static final int CLISOFTWARE_EMULATOR_JAVA = 3;
  /**
   * Permission indices run from 0 to PERM_CAN_BECOME_HOST (64), and PERM_COUNT (65) is one past
   * the last. The role arrays at the end list these numbers, and m_permNames gives text by the
   * same index; for example, index 4 is "expel".
   */
  public static final int PERM_CHANGE_MODE = 0;
  public static final int PERM_CUSTOMIZE = 1;
  public static final int PERM_VIEW_DETAILS = 2;
  public static final int PERM_VIEW_ATTENDEE_LIST = 3;
  public static final int PERM_EXPEL = 4;
  public static final int PERM_DISPLAY_EVENTS = 5;
  public static final int PERM_CONTROL_RECORDING = 6;
  public static final int PERM_VIEW_RECORD_STATUS = 7;
  public static final int PERM_SAVE_TO_SERVER = 8;
  public static final int PERM_SAVE_LOCALLY = 9;
  public static final int PERM_END_MEETING = 10;
  public static final int PERM_CONTROL_LAYOUT = 11;
  public static final int PERM_CONTROL_CHAT_LAYOUT = 12;
  /**
   * Each of the indices 13 to 16 appears in exactly one role array: 13 in HOST_SET, 14 in
   * PRESENTER_SET, 15 in APR_SET and 16 in SC_SET.
   */
  public static final int PERM_GROUP_HOST = 13;
  public static final int PERM_GROUP_PR = 14;
  public static final int PERM_GROUP_APR = 15;
  public static final int PERM_GROUP_SC = 16;
  public static final int PERM_REQUEST_HOST = 17;
  public static final int PERM_REQUEST_SC = 18;
  public static final int PERM_SEND_RECORDING_DATA = 19;
  public static final int PERM_REQUEST_PR = 20;
  public static final int PERM_MEDIATE_HOST = 21;
  public static final int PERM_MEDIATE_SC = 22;
  public static final int PERM_MEDIATE_APR = 23;
  public static final int PERM_MEDIATE_PR = 24;
  public static final int PERM_WEBCOLLAB_FORMEDIT = 25;
  public static final int PERM_WEBCOLLAB_NAVIGATE = 26;
  public static final int PERM_WEBCOLLAB_VIEW = 27;
  public static final int PERM_WEBCOLLAB_BOOKMARK = 28;
  public static final int PERM_POLL_CREATE = 29;
  public static final int PERM_DOCSHARE_NAVIGATE = 30;
  public static final int PERM_DOCSHARE_VIEW = 31;
  public static final int PERM_DOCSHARE_UPLOAD = 32;
  public static final int PERM_WHITEBOARD_DRAW = 33;
  public static final int PERM_WHITEBOARD_VIEW = 34;
  public static final int PERM_WINCOLLAB_SHARE = 35;
  public static final int PERM_WINCOLLAB_CONTROL = 36;
  public static final int PERM_WINCOLLAB_VIEW = 37;
  public static final int PERM_ANNOT_DRAW = 38;
  public static final int PERM_ANNOT_VIEW = 39;
  public static final int PERM_CHAT_SEND_PUBLIC = 40;
  public static final int PERM_CHAT_RECV_PUBLIC = 41;
  public static final int PERM_CHAT_SEND_HOST = 42;
  public static final int PERM_CHAT_RECV_HOST = 43;
  public static final int PERM_CHAT_CREATE_GROUP = 44;
  /**
   * These aliases reuse the values 40 to 44 already taken by the PERM_CHAT_ names above, and 45,
   * under different meanings. m_permNames uses the earlier meanings, and index 45 is named
   * "not-used".
   */
  public static final int PERM_CHAT_SENDPUB = 40;
  public static final int PERM_CHAT_SENDPRI = 41;
  public static final int PERM_CHAT_SENDHST = 42;
  public static final int PERM_CHAT_RECVPUB = 43;
  public static final int PERM_CHAT_RECVPRI = 44;
  public static final int PERM_CHAT_RECVHST = 45;
  public static final int PERM_POLL_SEND = 46;
  public static final int PERM_POLL_SAVE = 47;
  public static final int PERM_POLL_VIEW = 48;
  public static final int PERM_VOICE_CONTROL = 49;
  public static final int PERM_VOICE_LISTEN = 50;
  public static final int PERM_POLL_PARTICIPATE = 51;
  public static final int PERM_EDIT_DETAILS = 52;
  public static final int PERM_UI_CONTROLLER = 53;
  public static final int PERM_CONTROL_UI_MODE = 54;
  public static final int PERM_VIDEO_VIEW = 55;
  public static final int PERM_VIDEO_SEND = 56;
  public static final int PERM_VIEW_HOST_NAME = 57;
  public static final int PERM_VOICE_SPEAK = 58;
  public static final int PERM_GROUP_SPEAKER = 59;
  public static final int PERM_GROUP_ACTIVE_SPEAKER = 60;
  public static final int PERM_MEDIATE_SPEAKER = 61;
  public static final int PERM_MEDIATE_ACTIVE_SPEAKER = 62;
  public static final int PERM_REQUEST_SPEAKER = 63;
  public static final int PERM_CAN_BECOME_HOST = 64;
  public static final int PERM_COUNT = 65;
  /**
   * Each wrapper key repeats an index defined above. For example, KEY_PROP_ID is PROP_ID (1),
   * KEY_CHAT_STATE is CLIENT_PROP_CHAT_STATE (35), and KEY_EMAIL is CLIENT_PROP_EMAIL (39).
   */
  public static final Integer KEY_PROP_ID = new Integer(PROP_ID);

  /**
   * Wrappers drawn from different index spaces can hold equal numbers. KEY_MODE and KEY_NAME both
   * hold 0, and KEY_PROP_ID and KEY_CLITYPE both hold 1, so equals cannot tell them apart, and the
   * context must say which space a key belongs to.
   */
  public static final Integer KEY_MODE = new Integer(PROP_MODE);
  public static final Integer KEY_CHAT_STATE = new Integer(CLIENT_PROP_CHAT_STATE);

  public static final Integer KEY_POLL_STATE = new Integer(CLIENT_PROP_POLL_STATE);

  public static final Integer KEY_NAME = new Integer(CLIENT_PROP_NAME);
  public static final Integer KEY_USERID = new Integer(CLIENT_PROP_USERID);

  public static final Integer KEY_EMAIL = new Integer(CLIENT_PROP_EMAIL);
  public static final Integer KEY_INVITED = new Integer(CLIENT_PROP_INVITED);

  public static final Integer KEY_CLITYPE = new Integer(CLIENT_PROP_TYPE);

  /**
   * ID_HOST_GROUP and ID_PR_GROUP box the permission indices 13 and 14, not roster property
   * indices.
   */
  public static final Integer ID_HOST_GROUP = new Integer(PERM_GROUP_HOST);

  public static final Integer ID_PR_GROUP = new Integer(PERM_GROUP_PR);

  public static final Integer ID_CLIENT_REGULAR = new Integer(CLITYPE_REGULAR);

  public static final Integer ID_CLIENT_EXPELLED = new Integer(CLITYPE_EXPELLED);

  /**
   * 1200000 is ten times the REJOIN_TIMEOUT of 120000 in IMTDCUProto.
   */
  public static final long HOST_ABORTED_TIMEOUT = 1200000L;
  /**
   * Exit-URL keys come from two index spaces. KEY_CLIENT_EXITURL is client property 14, while
   * KEY_EXITURL_HOST and KEY_EXITURL_ATT are global properties 30 and 31.
   */
  public static final Integer KEY_CLIENT_EXITURL = new Integer(CLIENT_PROP_EXIT_URL);

  public static final Integer KEY_EXITURL_ATT = new Integer(PROP_DBG_EXITURL_ATTENDEE);

  public static final Integer KEY_EXITURL_HOST = new Integer(PROP_DBG_EXITURL_HOST);

  /**
   * These boxed mode values hold the same numbers, 1 to 5, as the MODE_*_VALUE ints; for example,
   * MODE_DOCSHARE holds 4.
   */
  public static final Integer MODE_WINCOLLAB = new Integer(MODE_WINCOLLAB_VALUE);

  public static final Integer MODE_WEBCOLLAB = new Integer(MODE_WEBCOLLAB_VALUE);

  public static final Integer MODE_DOCSHARE = new Integer(MODE_DOCSHARE_VALUE);

  public static final Integer MODE_WHITEBOARD = new Integer(MODE_WHITEBOARD_VALUE);

  public static final Integer MODE_NONE = new Integer(MODE_NONE_VALUE);

  /**
   * TRUE and FALSE are Integer 1 and 0, not Boolean, so they are equal only to Integers with those
   * values.
   */
  public static final Integer TRUE = new Integer(1);

  public static final Integer FALSE = new Integer(0);

  /**
   * Text names for global properties, 40 entries from "mode" at index 0 to "voice-active-speaker"
   * at index 39. For example, index 3 is "title", the name for PROP_TITLE.
   */
  public static final String[] m_globalPropNames = { "mode", "id", 
    "starttime", 
    "title", 
    "type", 
    "host-name", 
    "info", 
    "customized", 
    "cobrowse-start-url", 
    "voice-status", 
    "recording", 
    "starttime-scheduled", 
    "endtime-scheduled", 
    "dialin-global-mute", 
    "secured", 
    "duration", 
    "ui-mode", 
    "ui-2ndrow", 
    "ui-helprow", 
    "ui-chatrow", 
    "state", 
    "show-feedback", 
    "dialin-vendors", 
    "voice-recording", 
    "dialin-info", 
    "wincollab-autoshare", 
    "dialin-prefix", 
    "dbg-file-2delete", 
    "dbg-exiturl-host", 
    "dbg-exiturl-attendee", 
    "wincollab-autorequest", 
    "features", 
    "meeting-key", 
    "admin-msg", 
    "auto-publish", 
    "exit-actions-url", 
    "auto-record", 
    "enable-guest-presenter", 
    "voice-mode", 
    "voice-active-speaker" };

  /**
   * Holds one name per CLIENT_PROP_ index, 41 entries in all. Index 39 (CLIENT_PROP_EMAIL) is
   * "email" and index 40 (CLIENT_PROP_SPEAK_MUTE) is "voice-speak-mute". A new client property
   * needs its name added at the same position.
   */
  public static final String[] m_clientPropNames = { "name", 
    "type", 
    "userid", 
    "registered", 
    "color", 
    "bookmarks", 
    "polls", 
    "docspre", 
    "timezone-name", 
    "timezone-offset", 
    "docs", 
    "listen-mute", 
    "software", 
    "authtoken", 
    "exit-url", 
    "chatmsgs", 
    "dialin-vendors", 
    "sc-client", 
    "invited", 
    "console-private0", 
    "console-private1", 
    "console-private2", 
    "console-private3", 
    "console-private4", 
    "console-private5", 
    "console-private6", 
    "console-private7", 
    "console-private8", 
    "console-private9", 
    "console-private10", 
    "console-private11", 
    "console-private12", 
    "console-private13", 
    "console-private14", 
    "console-private15", 
    "chat-state", 
    "aborted", 
    "poll-state", 
    "video-capabilities", 
    "email", 
    "voice-speak-mute" };

  /**
   * Holds 64 names, indices 0 to 63, looked up by PERM_ value. For example, 35 is
   * "wincollab-share" and 56 is "video-send".
   */
  public static final String[] m_permNames = { "change-mode", 
    "customize", 
    "view-details", 
    "view-attendee-list", 
    "expel", 
    "display-events", 
    "control-recording", 
    "view-record-status", 
    "save-to-server", 
    "save-locally", 
    "end-meeting", 
    "control-layout", 
    "control-chat-layout", 
    "group-host", 
    "group-pr", 
    "group-apr", 
    "group-sc", 
    "request-host", 
    "request-sc", 
    "send-recording-data", 
    "request-pr", 
    "mediate-host", 
    "mediate-sc", 
    "mediate-apr", 
    "mediate-pr", 
    "webcollab-formedit", 
    "webcollab-navigate", 
    "webcollab-view", 
    "webcollab-bookmark", 
    "poll-create", 
    "docshare-navigate", 
    "docshare-view", 
    "docshare-upload", 
    "whiteboard-draw", 
    "whiteboard-view", 
    "wincollab-share", 
    "wincollab-control", 
    "wincollab-view", 
    "annot-draw", 
    "annot-view", 
    "chat-send-public", 
    "chat-recv-public", 
    "chat-send-host", 
    "chat-recv-host", 
    "chat-create-group", 
    "not-used", 
    "poll-send", 
    "poll-save", 
    "poll-view", 
    "voice-control", 
    "voice-listen", 
    "poll-participate", 
    "edit-details", 
    "ui-controller", 
    "control-ui-mode", 
    "video-view", 
    "video-send", 
    "view-hostname", 
    "voice-speak", 
    "group-speaker", 
    "group-active-speaker", 
    "mediate-speaker", 
    "mediate-active-speaker", 
    "request-speaker" };

  /**
   * These are PERM_ indices, such as 13 for group-host, 4 for expel, 10 for end-meeting, and 61
   * for mediate-speaker. No code here depends on their order.
   */
  public static final int[] HOST_SET = { 13, 1, 52, 4, 6, 10, 53, 21, 24, 49, 19, 56, 61 };

  /**
   * buildCustomizableSet fills this during interface initialization. The builder reads no other
   * field, so its position among the declarations does not affect the contents.
   */
  public static final int[] CUSTOMIZABLE_SET = buildCustomizableSet();

  /**
   * Holds twenty-eight PERM_ indices with no repeats, and none of them is a group index (13 to 16,
   * 59 or 60). They are not in ascending order: 54 follows 11, and 34 comes before 33.
   */
  public static final int[] BASIC_SET = { 2, 3, 5, 7, 9, 11, 54, 17, 18, 20, 27, 31, 34, 33, 37, 38, 39, 40, 41, 42, 43, 44, 51, 48, 50, 55, 57, 63 };

  /**
   * buildPresenterSet fills this. It shares 56 (video-send) with HOST_SET and CUSTOMIZABLE_SET, so
   * role arrays can overlap.
   */
  public static final int[] PRESENTER_SET = buildPresenterSet();

  /**
   * 16 is group-sc and 36 is wincollab-control.
   */
  public static final int[] SC_SET = { 16, 36 };

  /**
   * 15 is group-apr, 22 is mediate-sc and 35 is wincollab-share.
   */
  public static final int[] APR_SET = { 15, 22, 35 };

  /**
   * 59 is group-speaker, 58 voice-speak and 62 mediate-active-speaker. The single entry of
   * ACTIVE_SPEAKER_SET, 60, is group-active-speaker.
   */
  public static final int[] SPEAKER_SET = { 59, 58, 62 };

  public static final int[] ACTIVE_SPEAKER_SET = { 60 };

  /**
   * Builds the 21-entry array slot by slot. Slot 0 is never assigned, so it keeps Java's zero
   * default, which is the value of PERM_CHANGE_MODE. The result is {0, 3, 52, 5, 11, 54, 12, 38,
   * 40, 41, 42, 43, 44, 46, 50, 8, 9, 55, 56, 57, 59}, and each call returns a new array.
   */
  static int[] buildCustomizableSet()
  {
    // The length must cover the highest slot written, 20. A shorter array would fail interface
    // initialization with an ArrayIndexOutOfBoundsException.
    int[] set = new int[21];
    set[1] = 3; set[2] = 52; set[3] = 5; set[4] = 11; set[5] = 54; set[6] = 12; set[7] = 38;
    set[8] = 40; set[9] = 41; set[10] = 42; set[11] = 43; set[12] = 44; set[13] = 46;
    set[14] = 50; set[15] = 8; set[16] = 9; set[17] = 55; set[18] = 56; set[19] = 57; set[20] = 59;

    return set;
  }

  /**
   * Follows the same pattern for the presenter set: ten slots, with slot 0 left at 0
   * (PERM_CHANGE_MODE). The result is {0, 14, 23, 25, 26, 30, 32, 46, 29, 56}, and each call
   * returns a new array.
   */
  static int[] buildPresenterSet() {
    int[] set = new int[10];
    set[1] = 14; set[2] = 23; set[3] = 25; set[4] = 26; set[5] = 30; set[6] = 32; set[7] = 46;
    set[8] = 29; set[9] = 56;

    return set;
  }
}
