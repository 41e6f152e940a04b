package oracle.imt.imtclient.client.plugin;

/**
 * Command ids passed to IClientPlugin.execCmd as cmdType; each value must stay unique.
 */
public class PluginCommands
{
  public static final int COBROWSE_GO_URL           = 1;  // navigation from URL box to other page
                                                          
  public static final int COBROWSE_GO_BOOKMARK      = 2;  // navigation from bookmark to other page

  public static final int COBROWSE_PREVIEW_URL      = 3;  // preview from URL box to other page
                                                          
  public static final int COBROWSE_PREVIEW_BOOKMARK = 4;  // preview from bookmark to other page

  public static final int COBROWSE_BACK_URL         = 5;  // back button

  public static final int COBROWSE_FORWARD_URL      = 6;  // forward button

  public static final int COBROWSE_REFRESH_URL      = 7;  // refresh button

  public static final int COBROWSE_ADD_BOOKMARK     = 8;  // add to bookmark button

  public static final int DOCPRESENT_BACK           = 9;  // Document presentation,
                                                          // i.e. back
  public static final int DOCPRESENT_FORWARD        = 10; // Document presentation,
                                                          // i.e. forward
  public static final int DOCPRESENT_GO             = 11; // Document presentation,
                                                          // i.e. visit page
  public static final int DOCPRESENT_PREVIEW        = 12; // Document presentation,
                                                          // i.e. preview page
  public static final int DOCPRESENT_ADD            = 13; // Document presentation,
                                                          // i.e. add document
  public static final int DOCPRESENT_THUMBNAIL_VIEW = 14; // Document presentation,
                                                          // i.e. thumbnail view toggle
  public static final int DOCPRESENT_INDEX_VIEW     = 15; // Document presentation,
                                                          // i.e. document index view toggle
  public static final int ANNO_HILIGHT              = 16; // Annotation, i.e. highlighter.
  public static final int ANNO_POINTER              = 17; // Annotation, i.e. pointer.
  public static final int ANNO_NOTE                 = 18; // Annotation, i.e. note.
  public static final int ANNO_ERASE                = 19; // Annotation, i.e. erase.
  public static final int ANNO_UNDO                 = 20; // Annotation, i.e. undo.
  public static final int POLL                      = 21;
  public static final int CHAT_SEND                 = 22; // Send a chat message
  public static final int CHAT_OPEN_POPUP           = 23; // Open Chat Popup window
  public static final int COBROWSE_RESIZE           = 24; // resize the co-browser
  public static final int COBROWSE_NAV_BTNS         = 25; // Open cobrowse navigation buttons
  public static final int CONSOLE_MIN               = 26; // resize console to minimum size
  public static final int CONSOLE_RESTORE           = 27; // restore console to normal size
 
  public static final int VOICE_LISTEN_TOGGLE       = 28; // turn conversation on/off
  public static final int VOICE_TURN_LISTEN_ON      = 29; // force turn conversation on 
  public static final int VOICE_TURN_LISTEN_OFF     = 30; // force turn conversation off
 
  public static final int VOICE_IP_ENABLE           = 31; // voice over IP is enabled
  public static final int RECORDING_ENABLE          = 32; // recording functionality is enabled
  
  public static final int VOICE_PAUSE              = 33; // pause conversation
  public static final int VOICE_VOLUME              = 34; // conversation volume change
  
  public static final int CHAT_TOGGLE_INLINE        = 35; // toggle inline chat window
  
  public static final int PLAYABLE_START            = 36; // start playback
  public static final int PLAYABLE_STOP             = 37; // stop playback
  public static final int PLAYABLE_SET_PROPS        = 38; // set playback properties
  public static final int PLAYABLE_RESET            = 39; // reset playback
 
  public static final int VOICE_RESET               = 40; // reset voice

} // class PluginCommands
