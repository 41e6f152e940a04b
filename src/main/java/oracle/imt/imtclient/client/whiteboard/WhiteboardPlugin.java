package oracle.imt.imtclient.client.whiteboard;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.imt.dscodec.cube.Element;
import oracle.imt.dscodec.cube.WhiteboardParser;
import oracle.imt.dscodec.renderer.screen.WhiteboardRenderer;
import oracle.imt.imtclient.client.plugin.IClientPlugin;
import oracle.imt.imtclient.client.plugin.IClientPluginHost;
import oracle.imt.imtclient.client.plugin.IRoster;
import oracle.imt.imtclient.client.plugin.IRosterDelta;
import oracle.imt.imtclient.client.plugin.PluginCommands;
import oracle.imt.imtprotocol.IMTRosterProto;
import oracle.imt.lib.vscreen.VScreen;

/**
 * This class is a client plugin into iMeeting and is responsible for rendering whiteboard packets
 * onto the client display.
 *
 * @see WhiteboardParser
 * @see WhiteboardRenderer
 * @see VScreen
 */
public class WhiteboardPlugin implements IClientPlugin, IMTRosterProto {

  /**
   * Fixed whiteboard size that the renderer is set to on start, and that the console-height
   * centering measures against.
   */
  public static final int WHITEBOARD_WIDTH = 1014;

  public static final int WHITEBOARD_HEIGHT = 604;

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
   * Construct a WhiteboardPlugin with the specified name.
   *
   * @param name Name of the plugin's card in the host container
   */
  public WhiteboardPlugin(String name) {
    m_name = name;
  }

  /**
   * 36 starts the mode, 37 stops it, 38 applies a Hashtable of settings and 39 resets. Any other
   * command is ignored.
   */
  public void execCmd(int command, Object parm) {
    System.out.println("=-= WhiteboardPlugin.execCmd(" + command + ", " + parm + ")");
    switch (command) {
    case PluginCommands.PLAYABLE_START:
      startWhiteboardMode();
      break;
    case PluginCommands.PLAYABLE_STOP:
      stopWhiteboardMode();
      break;
    case PluginCommands.PLAYABLE_SET_PROPS:
      // Keys other than "ConsoleHeight" and "StampImage" are skipped. A wrong value type fails
      // with ClassCastException.
      Hashtable parms = (Hashtable)parm;
      Enumeration keys = parms.keys();
      while (keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         Object value = parms.get(key);
         if (key.equals("ConsoleHeight")) {
           int newConsoleHeight = ((Integer)value).intValue();
           setConsoleHeight(newConsoleHeight);
         } else if (key.equals("StampImage")) {
           Image stampImage = (Image)value;
           setStampImage(stampImage);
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

  /**
   * While stopped, packets are cached and not parsed.
   */
  public void acceptPacket(int packetType, byte[] data) {
    if (!m_running) {
      cachePacketData(packetType, data);
      return;
    }

    try {
      int n = data.length;
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      DataInputStream dis = new DataInputStream(bais);

      // Ends only once the counts returned by the parser add up to at least the payload length.
      for (int index = 0; index < n; ) {
        index += m_parser.receiveData(n, dis);
      }
    } catch (IOException ioe) {
      System.out.println("WhiteboardPlugin: Couldn't accept packet");
      // The IOException is wrapped so the caller sees an unchecked exception.
      throw new RuntimeException(ioe.toString());
    }
  }


  /**
   * The renderer needs the screen and the parser needs the renderer, so this creation order is
   * required. The host must be a Container.
   */
  public void init(IClientPluginHost cph) {
    System.out.println("=-= WhiteboardPlugin.init(" + cph + ")");
    // Save the host reference
    m_cph = cph;

    // Create a virtual screen
    m_screen = new VScreen();

    // Create a renderer drawing onto the virtual screen
    m_renderer = new WhiteboardRenderer(m_screen);

    // Create a parser tied to the renderer
    m_parser = new WhiteboardParser(m_renderer);

    // Add the vscreen to the frame to act as canvas
    Container container = (Container)m_cph;
    // The card is registered under m_name so that CardLayout.show can find it on start.
    container.add(m_screen, m_name);
  }


  public void close() {}


  public Object getPluginObject() {
    return this;
  }


  public void onRosterUpdate(IRoster roster, IRosterDelta delta) {
    return;
  }


  public void setWindow(Object window) {
    System.out.println("=-= WhiteboardPlugin.setWindow(" + window + ")");
  }


  // Simply return a name
  public String getName() {
    return "iMeeting Whiteboard Plugin";
  }


  private void startWhiteboardMode() {
    System.out.println("=== startWhiteboardMode: " + m_name);

    // unhide our card
    Container  container = (Container)m_cph;
    // The host container must use a CardLayout, or this cast fails.
    CardLayout cardLayout = (CardLayout)container.getLayout();
    cardLayout.show(container, m_name);

    // Size the renderer to the whiteboard dimensions
    m_renderer.setDimensions(m_width, m_height);

    // Running is set before the scheduled clear and the cached-packet step.
    m_running = true;

    // A clear requested by reset() takes effect here, on the next start, and only once.
    if (m_scheduleClearAll) {
      m_renderer.clearAll();
      m_scheduleClearAll = false;
    }

    applyCachedPackets();
  }


  private void stopWhiteboardMode() {
    m_running = false;
  }


  /**
   * Stops the plugin and defers clearing the drawing until the next start.
   */
  private void reset() {
    m_running = false;
    m_scheduleClearAll = true;
  }


  private void setStampImage(Image stampImage) {
    if (stampImage != null) {
      // This is set on Element, a static, so it applies to every element and not just this plugin.
      Element.setStampImage(stampImage);
    } else {
      System.out.println("Warning: Invalid whiteboard stamps");
    }
  }


  private void setConsoleHeight(int newConsoleHeight) {
    // set the screen to the actual size minus the new console height
    // scroll the screen to center
    Container container        = (Container)m_cph;
    Dimension dims             = container.getSize();
    int screenWidth            = dims.width;
    int screenHeight           = dims.height;
    // Example: a 1200x800 container with a 100 console leaves a 1200x700 screen. That gives
    // scrollX = (1200-1014)/2 = 93 and scrollY = (700-604)/2 = 48. Both go negative when the
    // screen is smaller than the whiteboard.
    screenHeight -= newConsoleHeight;
    m_screen.setSize(screenWidth, screenHeight);

    int scrollX = (screenWidth - m_width)/2;
    int scrollY = (screenHeight - m_height)/2;

    m_screen.scroll(-scrollX, -scrollY);
  }


  private void cachePacketData(int packetType, byte[] packetData) {
    m_preModePackets.addElement(new PreModePacket(packetType, packetData));
  }


  private void applyCachedPackets() {
    // Cached packets are discarded
    m_preModePackets.removeAllElements();
    System.out.println("Processing normal packets");
  }


  /** Plugin host */
  private IClientPluginHost m_cph;

  private boolean m_running = false;

  private boolean m_scheduleClearAll = false;

  /** Name of the module */
  private String m_name;

  /** Renderer */
  private WhiteboardRenderer m_renderer;

  /** Screen to which we are rendering */
  private VScreen m_screen;

  /** Parser */
  private WhiteboardParser m_parser;

  /** Normal window width */
  private int m_width = WHITEBOARD_WIDTH;

  /** Normal window height */
  private int m_height = WHITEBOARD_HEIGHT;

  /** Put on hold while not running */
  private Vector m_preModePackets = new Vector();

}
