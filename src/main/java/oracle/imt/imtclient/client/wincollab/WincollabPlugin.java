package oracle.imt.imtclient.client.wincollab;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.imt.dscodec.cube.CubeParser;
import oracle.imt.dscodec.renderer.screen.WincollabRenderer;
import oracle.imt.imtclient.client.plugin.IClientPlugin;
import oracle.imt.imtclient.client.plugin.IClientPluginHost;
import oracle.imt.imtclient.client.plugin.IRoster;
import oracle.imt.imtclient.client.plugin.IRosterDelta;
import oracle.imt.imtclient.client.plugin.PluginCommands;
import oracle.imt.imtprotocol.IMTDCUProto;
import oracle.imt.imtprotocol.IMTRosterProto;
import oracle.imt.lib.screen.IDrawer;
import oracle.imt.lib.stream.DataInStream;
import oracle.imt.lib.vscreen.VScreen;

/**
 * This class is a client plugin into iMeeting and is responsible for rendering wincollab
 * packets onto the client display. There are separate parsers and renderers for the main
 * layer and the UI layer.
 *
 * Types 1, 17 and 31 go to the main parser.
 * Types 29 and 32 go to the UI parser.
 *
 * @see CubeParser
 * @see WincollabRenderer
 * @see VScreen
 */
public class WincollabPlugin implements IClientPlugin, IMTRosterProto {

  private static final int WIDTH_MARGIN = 0;

  private static final int HEIGHT_MARGIN = 0;

  /**
   * Class used to cache packets received while the plugin is not running
   */
  private class PreModePacket {
    /**
     * Construct a cached packet object
     *
     * @param packetType Packet type
     * @param packetData Packet payload
     */
    public PreModePacket(int packetType, byte[] packetData) {
      m_packetType = packetType;
      m_packetData = packetData;
    }

    /** Accessor for packetType */
    public int getPacketType() {
      return m_packetType;
    }

    /** Accessor for packetData */
    public byte[] getPacketData() {
      return m_packetData;
    }

    /** Packet type */
    int m_packetType;

    /** Packet payload */
    byte[] m_packetData;
  }

  /**
   * Construct a WincollabPlugin with the specified name.
   *
   * @param name Name of the plugin's card in the host container
   */
  public WincollabPlugin(String name) {
    m_name = name;
  }

  public void execCmd(int command, Object parm) {
    System.out.println("=== WincollabPlugin.execCmd(" + command + ", " + parm + ")");
    switch (command) {
    case PluginCommands.PLAYABLE_START:
      startWinCollabMode();
      break;
    case PluginCommands.PLAYABLE_STOP:
      stopWinCollabMode();
      break;
    case PluginCommands.PLAYABLE_SET_PROPS:
      Hashtable parms = (Hashtable)parm;
      Enumeration keys = parms.keys();
      while (keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         Object value = parms.get(key);
         if (key.equals("ConsoleHeight")) {
           int newConsoleHeight = ((Integer)value).intValue();
           setConsoleHeight(newConsoleHeight);
         } else if (key.equals("BackgroundImage")) {
           Image backgroundImage = (Image)value;
           setBackgroundImage(backgroundImage);
         }
      }
      break;
    case PluginCommands.PLAYABLE_RESET:
      reset();
      break;
    default:
      break;
    }
  }

  public void acceptPacket(int packetType, byte[] data) {
    try {
      switch (packetType) {
	// 29 and 32 go to the UI parser, and 1, 17 and 31 to the main parser. Types 29 and 1 skip the
	// reset flag. Unknown types throw IllegalStateException, which is not wrapped.
	case IMTDCUProto.TYPE_WINCOLLAB_DATA2_NO_RESET:
	  acceptPacket2(packetType, data, true);
	  break;
	case IMTDCUProto.TYPE_WINCOLLAB_DATA2:
	  acceptPacket2(packetType, data, false);
	  break;
	case IMTDCUProto.TYPE_WINCOLLAB_DATA_NO_RESET:
	  acceptPacket1(packetType, data, true);
	  break;
	case IMTDCUProto.TYPE_WINCOLLAB_DATA:
	case IMTDCUProto.TYPE_RECORDING_DATA:
	  acceptPacket1(packetType, data, false);
	  break;
	default:
	  throw new IllegalStateException("wrong packet type: "+packetType);
      }
    } catch (IOException ioe) {
      System.out.println("WincollabPlugin: Couldn't accept packet: "+ioe);
      throw new RuntimeException(ioe.toString());
    }
  }

  /**
   * Both parsers are bracketed together so the two layers batch their updates as one.
   */
  public void beginMacroUpdate() {
    m_parser.beginMacroUpdate();
    m_parser_ui.beginMacroUpdate();
  }

  public void endMacroUpdate() {
    m_parser.endMacroUpdate();
    m_parser_ui.endMacroUpdate();
  }

  /**
   * Only main-layer packets are cached while stopped. UI packets in acceptPacket2 are parsed even
   * when the plugin is not running.
   */
  private void acceptPacket1(int packetType, byte[] data, boolean noreset) throws IOException {
    if (!m_running) {
      cachePacketData(packetType, data);
      return;
    }
    int n = data.length;
    ByteArrayInputStream bais = new ByteArrayInputStream(data);
    DataInStream dis = new DataInStream(bais);

    if (!noreset) {
      // first parse: needs to reset: msh, ssh, tvn
      m_parser.receiveData(n, dis);
    } else {
      // needs not to reset msh/ssh/tvn
      m_parser.receiveDataNoResetFlag(n, dis);
    }

    int w = m_renderer.getDimensionsWidth();
    int h = m_renderer.getDimensionsHeight();

    Rectangle newViewport = m_renderer.getViewport();

    // The first viewport seen is copied, not shared, so later renderer changes don't alter it. Its
    // y is treated as the console height.
    if (m_viewport == null && newViewport != null) {
      m_viewport = new Rectangle(newViewport);
      setConsoleHeight(newViewport.y);
    }

    // Example: a 1000x700 window with a 1280x1024 area gives deltaX = -140 and deltaY = -162, so
    // the mode switches to 1. Nothing here ever sets it back to 2.
    if (!m_isFirstPacket && m_scrollMode == VScreen.MODE_NONE) {
      // once the shareable area is larger than the window in both directions,
      // switch the scroll mode from 2 to 1 for good
      Cursor cur = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
      int winWidth = m_windowSize.width;
      int winHeight = m_windowSize.height;
      int deltaX = (winWidth - m_width)/2;
      int deltaY = (winHeight - m_height)/2;
      if (deltaX < 0 && deltaY < 0) {
        // change the automatic scrolling mode
        m_screen.setCursor(cur);
        m_scrollMode = VScreen.MODE_DRAGGED;
        m_screen.setScrollMode(m_scrollMode);
      } else if (m_screen.getCursor() != cur) {
        m_screen.setCursor(cur);
      }
    }

    m_isFirstPacket = false;

    // Returns early when the size and viewport are unchanged, so resizing runs only when something
    // differs.
    if (newViewport == null ||
          (w == m_width &&
          h == m_height &&
          newViewport.equals(m_viewport))) {
      return;
    }

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    int sw = screenSize.width;
    int sh = screenSize.height;
    int minWidth = w;      // always use shareable area
    int minHeight = h-newViewport.y;   // always use shareable area
    // Example: with w = 2000 on a 1920-wide screen, minWidth becomes 1920.
    if (minWidth > sw) {
      minWidth = sw;
    }
    if (minHeight > sh-newViewport.y) {
      minHeight = sh-newViewport.y;
    }

    int winWidth = m_windowSize.width;
    int winHeight = m_windowSize.height;

    m_screen.setSize(winWidth, winHeight);
    // set the maximum vscreen size, might be bigger than the canvas, or less;
    m_screen.setViewableDimensions(winWidth, winHeight);

    // Compares against the previous viewport, so setBounds must stay after this check.
    if (newViewport.y != m_viewport.y) {
      // recompute the window size for the new console height
      setConsoleHeight(newViewport.y);
    }

    int deltaX = (winWidth - m_width)/2;
    int deltaY = (winHeight - m_height)/2;

    m_width = w;
    m_height = h;
    deltaX = (winWidth - m_width)/2;
    deltaY = (winHeight - m_height)/2;

    // This keeps the stored copy and does not take the renderer's object.
    m_viewport.setBounds(newViewport);
  }

  private void acceptPacket2(int packetType, byte[] data, boolean noreset) throws IOException {
    int n = data.length;
    ByteArrayInputStream bais = new ByteArrayInputStream(data);
    DataInStream dis = new DataInStream(bais);

    if (!noreset) {
      // first parse: needs to reset: msh, ssh, tvn
      m_parser_ui.receiveData(n, dis);
    } else {
      // needs not to reset msh/ssh/tvn
      m_parser_ui.receiveDataNoResetFlag(n, dis);
    }
  }

  public void init(IClientPluginHost cph) {
    System.out.println("=== WincollabPlugin.init(" + cph + ")");
    // Save the host reference
    m_cph = cph;

    // Create a virtual screen
    m_screen = new VScreen();

    // Create the renderers drawing onto the virtual screen
    // set the first renderer to use background image if any
    m_renderer = new WincollabRenderer(m_screen, m_bgImage, true);

    // The UI layer gets no background. Drawers paint in array order, main first and UI second.
    m_renderer_ui = new WincollabRenderer(m_screen, null, false);

    // add renderers to VScreen
    m_screen.setDrawers(new IDrawer[] {m_renderer, m_renderer_ui});

    // Create a parser tied to the renderer
    m_parser = new CubeParser(m_renderer);

    // Create parser_ui tied to the UI renderer
    m_parser_ui = new CubeParser(m_renderer_ui);

    // start with the full screen size
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The size starts at the full screen and is replaced by the area dimensions from the first
    // packet that changes them.
    m_width = screenSize.width;
    m_height = screenSize.height;

    // Add the vscreen to the frame to act as canvas
    Container container = (Container)m_cph;
    container.add(m_screen, m_name);

    // Clears the first-packet state so the next viewport sets the console height again.
    m_viewport = null;
    m_isFirstPacket = true;
    m_scrollMode = VScreen.MODE_NONE;
  }


  /**
   * Each field is nulled after it is closed, so a second call does nothing further.
   */
  public void close() {
    m_bgImage = null;
    if (m_screen != null) {
      m_screen.close();
      m_screen = null;
    }

    if (m_renderer != null) {
      m_renderer.close();
      m_renderer = null;
    }

    if (m_renderer_ui != null) {
      m_renderer_ui.close();
      m_renderer_ui = null;
    }
  }


  public Object getPluginObject() {
    return this;
  }


  public void onRosterUpdate(IRoster roster, IRosterDelta delta) {
    return;
  }


  public void setWindow(Object window) {
    System.out.println("=== WincollabPlugin.setWindow(" + window + ")");
  }


  // Simply return a name
  public String getName() {
    return "iMeeting Windows Collaboration Plugin";
  }


  private void startWinCollabMode() {
    System.out.println("=== startWinCollabMode: " + m_name);

    // unhide our card
    Container  container = (Container)m_cph;
    CardLayout cardLayout = (CardLayout)container.getLayout();
    cardLayout.show(container, m_name);

    // Initialize the virtual screen to the current dimensions
    m_screen.init(m_width, m_height);

    m_running = true;

    applyCachedPackets();
  }


  private void stopWinCollabMode() {
    m_running = false;
  }


  /**
   * New renderers and parsers drop all parsed state. This is also the only place a background set
   * after init reaches a renderer. The viewport, first-packet flag and scroll mode are left as
   * they are.
   */
  private void reset() {
    m_running = false;

    m_renderer = new WincollabRenderer(m_screen, m_bgImage, true);

    m_renderer_ui = new WincollabRenderer(m_screen, null, false);

    m_screen.setDrawers(new IDrawer[] {m_renderer, m_renderer_ui});

    m_parser = new CubeParser(m_renderer);

    m_parser_ui = new CubeParser(m_renderer_ui);
  }


  private void setBackgroundImage(Image bgImage) {
    // This takes effect only when renderers are next created in init() or reset().
    m_bgImage = bgImage;
  }


  private void setConsoleHeight(int newConsoleHeight) {
    // shrink the window size by the new console height
    Container container        = (Container)m_cph;
    m_windowSize = container.getSize();

    int winWidth = m_windowSize.width;
    int winHeight = m_windowSize.height;

    // Example: a 1280x900 container with a 100 console gives a 1280x800 window. The viewable
    // height becomes 850, and with m_width 1024, deltaX = 128 scrolls 128 left.
    winHeight -= newConsoleHeight;

    // save it for later use;
    m_windowSize = new Dimension(winWidth, winHeight);

    // reset vscreen max to new values
    m_screen.setViewableDimensions(winWidth, winHeight + newConsoleHeight/2);
    // always scroll horizontally if needed
    int deltaX = (winWidth - m_width)/2;

    if (deltaX > 0) {
      m_screen.scroll(-deltaX, 0);
    }

    // set the VScreen's top offset
    m_screen.setTopOffset(newConsoleHeight);
    // scroll here just in case
    Point scrollPosition = m_screen.getScrollOffset();
    // The amounts are computed from the current offset, so the result depends on where the screen
    // was scrolled before.
    m_screen.scroll(-scrollPosition.x, newConsoleHeight-scrollPosition.y);
  }

  private void cachePacketData(int packetType, byte[] packetData) {
    m_preModePackets.addElement(new PreModePacket(packetType, packetData));
  }


  /**
   * Types and lengths are logged only for tracing. The cached packets are never parsed.
   */
  private void applyCachedPackets() {
    // Cached packets are only listed, then discarded
    System.out.println("Skipping cached packets: " + m_preModePackets.size());
    for (int i = 0; i < m_preModePackets.size(); i ++) {
      PreModePacket packet = (PreModePacket)m_preModePackets.elementAt(i);
     int packetType = packet.getPacketType();
     byte[] data = packet.getPacketData();
      System.out.print("[" + packetType + ", " + data.length + "] ");
    }
    System.out.println();
    m_preModePackets.removeAllElements();
    System.out.println("Processing normal packets");
  }

  /** Renderer */
  private WincollabRenderer m_renderer;

  private WincollabRenderer m_renderer_ui;

  /** Screen to which we are rendering */
  private VScreen m_screen;

  /** Name of the module */
  private String m_name;

  /** Parser */
  private CubeParser m_parser;

  private CubeParser m_parser_ui;

  private int m_consoleHeight;

  /** Normal window width */
  private int m_width;

  /** Normal window height */
  private int m_height;

  /** Window size minus the console height */
  private Dimension m_windowSize;

  /** Screen viewport */
  private Rectangle m_viewport;

  /** is the first packet? */
  private boolean m_isFirstPacket = true;

  /** scroll mode */
  private int m_scrollMode = VScreen.MODE_NONE;

  /** Background image */
  private Image m_bgImage;

  /** Plugin host */
  private IClientPluginHost m_cph;

  private boolean m_running = false;

  /** Put on hold while not running */
  private Vector m_preModePackets = new Vector();
}
