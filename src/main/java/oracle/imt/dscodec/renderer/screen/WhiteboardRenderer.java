/*
 * Keeps an ordered list of whiteboard elements and renders them onto an IScreen, acting as that
 * screen's only IDrawer. To draw an element, the background pixels under it are copied into a
 * scratch array. The element then paints into that array, and only its rectangle is pushed through
 * an animated MemoryImageSource and blitted. add draws new elements incrementally, while clear,
 * undo and reset redraw the affected area through draw. A suspension count, when 0 or more, limits
 * draw to that many leading elements and stops changes from repainting at once.
 */
package oracle.imt.dscodec.renderer.screen;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.util.Vector;

import oracle.imt.dscodec.renderer.IElement;
import oracle.imt.dscodec.renderer.IWhiteboardRenderer;
import oracle.imt.lib.screen.IDrawer;
import oracle.imt.lib.screen.IScreen;

public class WhiteboardRenderer implements IWhiteboardRenderer, IDrawer {

    /**
     * Guards the sizes, pixel arrays and drawing; m_elementsLock guards the two element lists.
     */
    private final Object m_screenLock = new Object();
    private final Object m_elementsLock = new Object();

    private Vector m_elements = new Vector(10, 10);
    /**
     * Holds the elements removed by the last clearDrawing, so that an undo made while the list is
     * empty can bring them back.
     */
    private Vector m_cleared = new Vector(10, 10);
    private IElement m_rubberElement;

    private IScreen m_screen;
    private Color m_bkColor = Color.white;

    private int m_width;
    private int m_height;

    /**
     * Scratch array, rebuilt from the background before each element paints into it.
     */
    private int[] m_pixels; /* This is actualy ScreenPixels with one Element */
    /**
     * Background pixels, all set to m_bkColor by fillBackground.
     */
    private int[] m_screen_pixels;
    private MemoryImageSource m_mis;
    private Image m_tool;

    private IElement m_notUsedRubber;

    /**
     * When 0 or more, draw renders only this many leading elements, and add, clear and undo skip
     * their repaint.
     */
    private volatile int m_suspendedNum = -1; /* -1 means not suspended */

    public WhiteboardRenderer(IScreen screen) {
        m_screen = screen;
        m_screen.setDrawers(new IDrawer[] { this });
    }

    /**
     * Does nothing when the size is unchanged. Otherwise every pixel array and the image are
     * reallocated and the background is refilled, so nothing drawn before is kept.
     */
    public void setDimensions(int w, int h) {
        synchronized (m_screenLock) {
            if (m_width != w || m_height != h) {
                m_width = w;
                m_height = h;
                m_screen.dimensionsChanged(this);

                m_pixels = new int[m_width * m_height];
                m_screen_pixels = new int[m_width * m_height];
                m_mis = new MemoryImageSource(m_width, m_height, m_pixels, 0,
                        m_width);
                m_mis.setAnimated(true);
                m_mis.setFullBufferUpdates(false);
                m_tool = Toolkit.getDefaultToolkit().createImage(m_mis);

                fillBackground();
            }
        }
    }

    /**
     * The old cleared list is emptied and becomes the new element list, while the current elements
     * move to m_cleared. The union of their rectangles is then repainted.
     */
    public void clearDrawing() {
        Rectangle rect = new Rectangle();

        synchronized (m_elementsLock) {
            m_cleared.removeAllElements();
            Vector tmp = m_cleared;
            m_cleared = m_elements;
            m_elements = tmp;

            for (int i = 0; i < m_cleared.size(); i++) {
                IElement el1 = (IElement) m_cleared.elementAt(i);
                rect.add(el1.getRect());
            }
        }

        if (m_suspendedNum >= 0) {
            m_suspendedNum = 0;
            return;
        }

        if (!rect.isEmpty()) {
            redrawRect(rect);
        }
    }

    /**
     * Unlike clearAll, this also refills the background pixels before repainting the whole area.
     */
    public void resetAll() {
        fillBackground();
        removeAllElements();
        redrawRect(new Rectangle(0, 0, m_width, m_height));
    }

    /**
     * If nothing is drawn but a clear is on record, the clear is undone by swapping the lists
     * back. Otherwise the newest element from issuerId is removed together with the earlier run of
     * elements it continues. For example, with [A, B, C], where C is from the issuer,
     * B.isContinuedBy(C) is true and A.isContinuedBy(B) is false, C and B are removed.
     */
    public void undo(int issuerId) {
        Rectangle rect = new Rectangle();

        synchronized (m_elementsLock) {

            if (m_elements.size() == 0 && m_cleared.size() != 0) {
                Vector tmp = m_elements;
                m_elements = m_cleared;
                m_cleared = tmp;

                for (int i = 0; i < m_elements.size(); i++) {
                    IElement el1 = (IElement) m_elements.elementAt(i);
                    rect.add(el1.getRect());
                }

                if (m_suspendedNum >= 0) {
                    m_suspendedNum = 0;
                    return;
                }
            } else {
                for (int i = m_elements.size() - 1; i >= 0; i--) {
                    IElement el = (IElement) m_elements.elementAt(i);
                    if (!el.isIssuedBy(issuerId)) {
                        continue;
    
                    } else {
                        rect.add(el.getRect());
                        m_elements.removeElementAt(i);
                        for (int j = i - 1; j >= 0; j--) {
                            IElement el1 = (IElement) m_elements.elementAt(j);
                            if (!el1.isContinuedBy(el)) {
                                break;
                            }
                            rect.add(el1.getRect());
                            m_elements.removeElementAt(j);
                            el = el1;
                        }
                        // While suspended, the count falls back to 0 if it now exceeds the
                        // remaining elements, and no repaint happens.
                        if (m_suspendedNum >= 0) {
                            if (m_suspendedNum > m_elements.size()) {
                                m_suspendedNum = 0;
                            }
                            return;
                        }
                        break;
                    }
                }
            }
        }

        if (!rect.isEmpty()) {
            redrawRect(rect);
        }
    }

    /**
     * Appends the element and, unless suspended, paints only that element over the current screen
     * contents instead of redrawing its area. userChangedArea is reported only when no rubber
     * element is set.
     */
    public void add(IElement el) {
        synchronized (m_elementsLock) {
            m_elements.addElement(el);
		       
        if (m_suspendedNum >= 0) {
            return;
        }
        }

        synchronized (m_screen.getScreenLockObject()) {
            Graphics g = m_screen.doUpdate(this, el.getRect(), 20);
            if (g != null) {
                drawElement(g, el, null);
                m_screen.doneUpdate(g);

                Rectangle rect = el.getRect();
                if (m_rubberElement == null) {
                    m_screen.userChangedArea(this, rect.x, rect.y,
                            rect.width, rect.height);
                }
            }
        }
    }

/**
 * Always returns true.
 * @return true
 */
    public boolean hasDimensions() {
        return true;
    }

/** 
 * Draws the screen. Implements IDrawer interface 
 * @param g - Graphics for drawing
 */
    public void draw(Graphics g) {
        synchronized (m_screenLock) {
            Rectangle rect = g.getClipBounds();
            if (rect != null) {
                g.setColor(m_bkColor);
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
            } else {
                return;
            }

            synchronized (m_elementsLock) {
                final int numEl = 
                    m_suspendedNum >= 0 ? m_suspendedNum : m_elements.size();
                for (int i = 0; i < numEl; i++) {
                    IElement el = (IElement) m_elements.elementAt(i);
                    Rectangle el_rect = el.getRect();
                    if (el_rect.intersects(rect)) {
                        drawElement(g, el, rect);
                    }
                }
            }
        }
    }

    public int getWidth() {
        return m_width;
    }

    public int getHeight() {
        return m_height;
    }

    private final void fillBackground() {
        for (int i = 0; i < m_height; i++) {
            for (int j = 0; j < m_width; j++) {
                m_screen_pixels[i*m_width+j] = m_bkColor.getRGB();
            }
        }
    }

    private final void redrawRect(Rectangle rect) {
        synchronized(m_screen.getScreenLockObject()) {
            Graphics g = m_screen.doUpdate(this, rect, 10);
            if (g != null) {
                    g.setClip(rect);
                    draw(g);
                    m_screen.doneUpdate(g);
            }
        }
    }

    /**
     * For the element's rectangle, cut to the clip when one is given, background pixels inside the
     * screen bounds are copied into the scratch array with the alpha bits cleared. The element
     * then paints into the whole array, but only that rectangle is pushed and drawn.
     */
    private final void drawElement(Graphics g, IElement el, Rectangle g_clip) {
        Rectangle el_clip = null;
        if (g_clip != null) {
            el_clip = el.getRect().intersection(g_clip);
        } else {
            el_clip = el.getRect();
        }

	int offs = el_clip.y * m_width;
        for (int j = el_clip.y; j < el_clip.y + el_clip.height; j++) {
            for (int i = el_clip.x; i < el_clip.x + el_clip.width; i++) {
                if (i >= 0 && i < m_width && j >= 0 && j < m_height) {
                    m_pixels[offs + i] = 0xffffff & m_screen_pixels[offs + i];
                }
            }
            
            offs += m_width;
        }

        el.draw(m_pixels, 0, m_width, m_height);
        m_mis.newPixels(el_clip.x, el_clip.y, el_clip.width, el_clip.height);
	g.drawImage(m_tool, el_clip.x, el_clip.y, el_clip.x + el_clip.width,
	       el_clip.y + el_clip.height, el_clip.x, el_clip.y, 
	       el_clip.x + el_clip.width, el_clip.y + el_clip.height, null);
    }

    private static final void fillOutOfRect(Graphics g, Rectangle rect,
            int width, int height, Color bkColor) {
        if (width < rect.x + rect.width) {
            g.setColor(bkColor);
            g.fillRect(width, rect.y, rect.x + rect.width - width, rect.height);
        }
        if (height < rect.y + rect.height) {
            g.setColor(bkColor);
            g.fillRect(rect.x, height, rect.width, rect.y + rect.height
                    - height);
        }
    }

    /**
     * Emptying m_cleared as well means a later undo cannot restore what was removed.
     */
    private final void removeAllElements() {
        synchronized (m_elementsLock) {
            m_elements.removeAllElements();
            m_cleared.removeAllElements();
            m_rubberElement = null;

            if (m_suspendedNum >= 0) {
                m_suspendedNum = 0;
            }
        }
    }

    public final void clearAll() {
        removeAllElements();
        redrawRect(new Rectangle(0, 0, m_width, m_height));
    }

}
