package oracle.imt.lib.vscreen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import oracle.imt.lib.base.DynamicArray;
import oracle.imt.lib.screen.IDrawer;
import oracle.imt.lib.screen.IScreen;

/**
 * AWT panel that draws its drawers into one offscreen image and copies the clipped part to the
 * screen, shifted by the scroll offset (m_x, m_y); transformX/Y map view to screen coordinates and
 * retransformX/Y map them back.
 */
public class VScreen extends Panel implements IScreen, MouseListener, MouseMotionListener
{
  private Image                    m_offscreen;

  //  Lock of the  thread safe operation on screen object
  //
  private final Object             m_screenLock       = new Object ();

  //  The drawer collection
  //
  private IDrawer []               m_drawers;

  //   screen's dimensions.
  //
  private int                      m_width;
  private int                      m_height;

  //  Scroll offset of the view
  //
  private int                      m_x;
  private int                      m_y;
  private int                      m_yMin;

  //  The flag indicates is need to clear the screen before painting
  //
  private boolean                  m_clearAll         = false;

  //  Legal mode values.
  //
  public static final int          MODE_FOLLOW_UI = 0;
  public static final int          MODE_DRAGGED = 1;
  public static final int          MODE_NONE = 2;

  //  Current mode
  //
  private int                      m_mode = MODE_NONE;

  //  The base size of the scroll border
  //
  private static final int         m_scroll_border = 40;

  //  The recalculated in the 'setViewableDimensions' scrolls border
  //
  private int                      m_x_scroll_border;
  private int                      m_y_scroll_border;

  //  The dimensions of viewable portion of screen. Could be less than screen size
  //
  private int                      m_visor_width;
  private int                      m_visor_height;

  //  The mouse position
  //
  private int                      m_mouse_x          = -1;
  private int                      m_mouse_y          = -1;

  //  The drag position
  //
  private final Point              m_drag_down = new Point (-1, -1);

  //  Optional MouseListeners
  //
  private MouseListener            m_mouseListener;
  private MouseMotionListener      m_mouseMotionListener;

  //  The invalidated areas on painting image
  //
  private final DynamicArray       m_updateRegion = new DynamicArray ();

  //  The areas to be redrawn
  //
  private final DynamicArray       m_repaintRegion = new DynamicArray ();

  public final Graphics getMyGraphics ()
  {
    Graphics g = this.getGraphics ();
    if (g != null)
    {
      g.translate (- m_x, - m_y);
    }

    return g;
  } // getMyGraphics ()

  public int getScrollMode ()
  {
    return m_mode;
  } // getScrollMode ()

  public void setScrollMode (int mode)
  {
    //  Reseting and setting listeners (if needed)
    //
    if (mode != MODE_DRAGGED && m_mode == MODE_DRAGGED)
    {
      resetListeners ();
    }
    if (mode == MODE_DRAGGED && m_mode != MODE_DRAGGED)
    {
      setListeners ();
    }

    switch (mode)
    {
      case MODE_FOLLOW_UI:      m_mode = MODE_FOLLOW_UI;
          break;
      case MODE_DRAGGED:          m_mode = MODE_DRAGGED;
          break;
      default:

        //  Check if it's needs to repaint itself
        //
        if (m_x != 0 || m_y != 0)
        {
          int dx = - m_x;
          int dy = - m_y;

          //  Scrolling the view to the previous zero point
          //
          m_x = m_y = 0;
          refreshView (dx, dy);
        }
        m_mode = MODE_NONE;
        break;
    }
  } // setScrollMode ()

  public void resetAll ()
  {
    add2RepaintRegion (new Rectangle (0, 0, m_width, m_height));
    scheduleRepaint (30);
  } // resetAll ()

  public int retransformX (int x, int y)
  {
    return x - m_x;
  } // retransformX

  public int retransformY (int x, int y)
  {
    return y - m_y;
  } // retransformY

  public void setViewableDimensions (int width, int height)
  {
    //  Store the visor dimensions
    //
    m_visor_width = width;
    m_visor_height = height;

    // The border scales with the visor against an 800x600 base: a 400 wide visor gives 40 * 400 /
    // 800 = 20. Integer maths multiplies first so the small ratio is not truncated to zero.
    m_x_scroll_border = m_scroll_border * m_visor_width / 800;
    m_y_scroll_border = m_scroll_border * m_visor_height / 600;

    // Pull the offset back so the visor ends at the screen edge; skipped when the visor is larger
    // than the screen, since the offset would then turn negative.
    if (m_x + m_visor_width > m_width && m_visor_width <= m_width)
    {
      m_x = m_width - m_visor_width;
    }
    if (m_y + m_visor_height > m_height && m_visor_height <= m_height)
    {
      m_y = m_height - m_visor_height;
    }

    //  Force the repaining of the whole set
    //
    repaint ();
  } // setViewableDimensions ()

  public void setTopOffset (int yOffset)
  {
    m_yMin = yOffset;
  } // setTopOffset ()

  private final void refreshView (int dx, int dy)
  {
    this.repaint();
  } // refreshView ()

  public void lastUserInput (IDrawer updater, int x, int y)
  {
    if (m_mode == MODE_FOLLOW_UI)
    {
      //  Calculating the desired coordinates
      //
      int dx = calcDX (x);
      int dy = calcDY (y);

      m_x += dx;
      m_y += dy;

      if (dx != 0 || dy != 0)
      {
        refreshView (dx, dy);
      }
    }
  } // lastUserInput ()

  public void userChangedArea (IDrawer updater, int x, int y, int w, int h)
  {
    if (m_mode == MODE_FOLLOW_UI)
    {
      //  Trimming the w/h
      //
      w = Math.min (m_width, w);
      h = Math.min (m_height, h);
      w = Math.min (m_visor_width, w);
      h = Math.min (m_visor_height, h);

      //  Calculating the border conditions
      //
      int dx = m_x;
      int dy = m_y;
      int dx1 = calcDX (x);
      int dy1 = calcDY (y);

      // The offset changes after the first edge so the second test uses the moved view; both edges
      // of the clipped area are brought inside the visor when they fit.
      m_x += dx1;
      m_y += dy1;

      int dx2 = calcDX (x + w);
      int dy2 = calcDY (y + h);

      m_x += dx2;
      m_y += dy2;

      //  Prepare the body movement
      //
      dx = m_x - dx;
      dy = m_y - dy;

      if (dx != 0 || dy != 0)
      {
        refreshView (dx, dy);
      }
    }
  } // userChangedArea ()

  public Point transformPoint (Point p)
  {
    // Changes the given point in place and returns the same object.
    p.translate (m_x, m_y);

    return p;
  } // transformPoint ()

  public int transformX (int x, int y)
  {
    return x + m_x;
  } // transformX ()

  public int transformY (int x, int y)
  {
    return y + m_y;
  } // transformY ()

  //---------------------------------------------------------------------
  //  Override this method to handle completely your init process.
  //
  public void init (int w, int h)
  {
    synchronized (m_screenLock)
    {
      m_width = w;
      m_height = h;
      m_offscreen = createImage (w, h);
    }

    // Without drawers a scheduled repaint would throw, so it is only started when some are set.
    if (m_drawers != null && m_drawers.length != 0)
    {
      scheduleRepaintScreen (0);
    }

    // The screen listens to itself to follow the mouse and to drive drag scrolling.
    super.addMouseMotionListener (this);
    super.addMouseListener (this);
  } // init ()

  public void close ()
  {
    m_offscreen = null;
  } // close ()

  public void dimensionsChanged (IDrawer drawer)
  {
    if (!isOurDrawer(drawer))
      return;
    if (drawer.hasDimensions ())
    {
      int w = drawer.getWidth ();
      int h = drawer.getHeight ();

      // Unchanged size returns early, keeping the current offscreen image and its contents.
      if (m_width != w || m_height != h)
      {
        m_width = w;
        m_height = h;
      }
      else
      {
        return;
      }
      // A zero size keeps the old image, since an image with a zero side cannot be created.
      if (w != 0 && h != 0)
      {
        //  Recreate the offscreen image for the new size
        //
        m_offscreen = createImage (w, h);
      }
    }
  } // dimensionsChanged ()

  public Graphics doUpdate (IDrawer updater, Vector clips, int priority)
  {
    Graphics g = getUpdateContext (updater, priority);

    for (int i = 0; i < clips.size (); i++)
    {
      //  Depends on technological requirments
      //
      if (g != null)
      {
        //  Add more update region to clip
        //
        Rectangle r = g.getClipBounds ();

        // With no clip yet the union starts from an empty rectangle at 0,0, so the clip also
        // covers the origin.
        if (r == null)
        {
          r = new Rectangle ();
        }
        // Each clip widens a single bounding clip; the rectangle is also kept in the update region
        // so doneUpdate copies only these parts to the screen.
        r.add ((Rectangle) clips.elementAt (i));
        g.setClip (r);

        add2UpdateRegion ((Rectangle) clips.elementAt (i));
      }
      else
      {
        add2RepaintRegion ((Rectangle) clips.elementAt (i));
      }
    }
    if (g == null)
    {
      //  Schedule repaint process
      //
      scheduleRepaint (priority);
    }
    else if (priority == 40)
    {
      repairBorders (g, g.getClipBounds ());
    }
    return g;
  } // doUpdate ()

  public Graphics doUpdate (IDrawer updater, Rectangle [] clips, int nNum, int priority)
  {
    Graphics g = getUpdateContext (updater, priority);

    for (int i = 0; i < nNum; i++)
    {
      //  Depends on technological requirments
      //
      if (g != null)
      {
        //  Add more update region to clip
        //
        Rectangle r = g.getClipBounds ();

        if (r == null)
        {
          r = new Rectangle ();
        }
        r.add (clips [i]);
        g.setClip (r);

        add2UpdateRegion (clips [i]);
      }
      else
      {
        add2RepaintRegion (clips [i]);
      }
    }
    if (g == null)
    {
      //  Schedule repaint process
      //
      scheduleRepaint (priority);
    }
    else if (priority == 40)
    {
      repairBorders (g, g.getClipBounds ());
    }
    return g;
  } // doUpdate ()

  public Graphics doUpdate (IDrawer updater, Rectangle clip, int priority)
  {
    Graphics g = getUpdateContext (updater, priority);

    if (g != null)
    {
      g.setClip (clip);
      add2UpdateRegion (clip);
      if (priority == 40)
      {
        repairBorders (g, g.getClipBounds ());
      }
    }
    else
    {
      add2RepaintRegion (clip);
      scheduleRepaint (priority);
    }
    return g;
  } // doUpdate ()

  public void doneUpdate (Graphics g)
  {
    if (g != null)
    {
      g.dispose ();
      //  Depends on technological requirments
      //
      if (!(g instanceof DoubleGraphics))
      {
        doRefresh (m_updateRegion);
      }
      // The update region is cleared even when nothing was refreshed, so it never carries over to
      // the next update.
      clearUpdateRegion ();
    }
  } // doneUpdate ()

  public IDrawer [] setDrawers (IDrawer [] drawers)
  {
    synchronized (m_screenLock)
    {
      IDrawer [] oldDrawers = m_drawers;

      m_drawers = new IDrawer [drawers.length];
      System.arraycopy (drawers, 0, m_drawers, 0, drawers.length);

      // Runs while holding m_screenLock; dimensionsChanged only looks at the new array, so the old
      // drawers are ignored.
      for (int i = 0; i < m_drawers.length; i ++)
      {
        dimensionsChanged (m_drawers [i]);
      }

      //  The previous region should be dropped
      //
      clearRepaintRegion ();
      m_updateRegion.clear ();

      if (null != m_offscreen && m_drawers.length != 0)
      {
        //  New drawers - repaint the whole screen
        //
        scheduleRepaintScreen (0);
      }
      return oldDrawers;
    }
  } // setDrawers ()

  public IDrawer [] getCurrentDrawers ()
  {
    synchronized (m_screenLock)
    {
      return m_drawers;
    }
  } // getCurrentDrawers ()

  public final Object getScreenLockObject ()
  {
    return m_screenLock;
  } // getScreenLockObject ()

  public Image createImage (int w, int h)
  {
    return super.createImage (w, h);
  } // createImage ()

  public MediaTracker createMediaTracker ()
  {
    return new MediaTracker (this);
  } // createMediaTracker ()

  public FontMetrics getTextAttr (Font f)
  {
    // Needs the component to be displayable; getGraphics returns null before that.
    Graphics g = getGraphics ();

    g.setFont (f);

    FontMetrics fm = g.getFontMetrics (f);

    g.dispose ();

    return fm;
  } // getTextAttr ()

  public Dimension getDimension ()
  {
    return new Dimension (m_width, m_height);
  } // getDimension ()

  public void scroll (int dx, int dy)
  {
    m_x += dx;
    m_y += dy;
  } // scroll ()

  public Point getScrollOffset ()
  {
    return new Point (m_x, m_y);
  } // getScrollOffset ()

  //------------------------------------------------------------------------
  //  Clears the background and repaints the whole screen.
  //
  public void repaintAll ()
  {
    m_clearAll = true;
    repaint ();
  } // repaintAll ()

  public void update (Graphics g)
  {
     paint (g);
  } // update ()

  public void paint (Graphics g)
  {
    synchronized (m_screenLock)
    {
      // Clears the whole screen once after repaintAll, before the image is copied over it.
      if (m_clearAll)
      {
        Color oldColor = g.getColor ();

        g.setColor (this.getBackground ());
        g.fillRect (0, 0, m_width, m_height);
        g.setColor (oldColor);
        m_clearAll = false;
      }
      if (m_offscreen != null)
      {
        if (m_repaintRegion.size () > 0)
        {
          //  Invoke drawers
          //
          Graphics g1 = m_offscreen.getGraphics ();

          doDraw (g1, m_repaintRegion);
          g1.dispose ();

          //  Paint now
          //
          Rectangle arect = g.getClipBounds ();

          if (arect == null)
          {
            arect = new Rectangle ();
          }
          // Changes the stored rectangles to view coordinates in place; this is allowed only
          // because the region is cleared right after.
          for (int i = 0; i < m_repaintRegion.size (); i++)
          {
            Rectangle rect = (Rectangle)m_repaintRegion.elementAt (i);
            int x = retransformX (rect.x, rect.y);
            int y = retransformY (rect.x, rect.y);

            rect.x = x;
            rect.y = y;
            arect.add (rect);
          }
          clearRepaintRegion ();
          // The clip grows to cover the fresh area as well as the area AWT asked to paint.
          g.setClip (arect);
        }
        //  Show the image
        //
        g.translate (- m_x, - m_y);
        doPaint (g);
      }
    }
  } // paint ()

  // MouseListener implementation
  //
  public synchronized void addMouseListener (MouseListener l)
  {
    // Only one listener of each kind is kept; adding one replaces the previous one. It is
    // registered while the screen is in drag mode, see setScrollMode.
    if (null != m_mouseListener)
    {
      super.removeMouseListener (m_mouseListener);
    }

    m_mouseListener = l;
    if (m_mode == MODE_DRAGGED)
    {
      super.addMouseListener (l);
    }
  } // addMouseListener ()

  public synchronized void removeMouseListener (MouseListener l)
  {
    if (m_mouseListener == l)
    {
      super.removeMouseListener (l);
      m_mouseListener = null;
    }
  } // removeMouseListener ()

  public synchronized void addMouseMotionListener (MouseMotionListener l)
  {
    if (null != m_mouseMotionListener)
    {
      super.removeMouseMotionListener (m_mouseMotionListener);
    }

    m_mouseMotionListener = l;
    if (m_mode == MODE_DRAGGED)
    {
      super.addMouseMotionListener (l);
    }
  } // addMouseMotionListener ()

  public synchronized void removeMouseMotionListener (MouseMotionListener l)
  {
    if (m_mouseMotionListener == l)
    {
      super.removeMouseMotionListener (l);
      m_mouseMotionListener = null;
    }
  } // removeMouseMotionListener ()

  public void mouseClicked (MouseEvent e)
  {
  } // mouseClicked ()

  public void mousePressed (MouseEvent e)
  {
    m_drag_down.move (e.getX (), e.getY ());
  } // mousePressed ()

  public void mouseReleased (MouseEvent e)
  {
  } // mouseReleased ()

  public synchronized void mouseEntered (MouseEvent e)
  {
  } // mouseEntered ()

  public synchronized void mouseExited (MouseEvent e)
  {
    m_mouse_x = -1;
    m_mouse_y = -1;
  } // mouseExited ()

  public void mouseMoved (MouseEvent e)
  {
    m_mouse_x = e.getX ();
    m_mouse_y = e.getY ();
  } // mouseMoved ()

  public void mouseDragged (MouseEvent e)
  {
    m_mouse_x = e.getX ();
    m_mouse_y = e.getY ();

    if (m_mode == MODE_DRAGGED)
    {
      // An x of -1 means no press was seen yet, so there is no anchor to drag from.
      if (m_drag_down.x != -1)
      {
        //  Calculating the desired coordinates
        //
        int dx = m_x;
        int dy = m_y;

        // Dragging moves the view opposite to the mouse: 10 pixels right moves the offset 10 left.
        m_x += m_drag_down.x - e.getX ();
        m_y += m_drag_down.y - e.getY ();

        //  Check the border drag limits
        //
        m_x = Math.min (m_x, m_width - m_visor_width);
        m_y = Math.min (m_y, m_height - m_visor_height);
        m_x = Math.max (m_x, 0);
        m_y = Math.max (m_y, m_yMin);

        //  Prepare the body movement
        //
        dx = m_x - dx;
        dy = m_y - dy;

        refreshView (dx, dy);
      }
      // The anchor moves to every drag point, so each event adds only the movement since the last
      // one.
      m_drag_down.move (e.getX (), e.getY ());
    }
  } // mouseDragged ()

// --------------------------------
//  VScreen private specific parts
// --------------------------------
  /**
  * Returns graphics context to update region.
  *
  *  @param updater     interface to all external updaters
  *  @param priority    update priority
  *                     0 - no context, the update is left to a scheduled repaint;
  *                     40 - draws to the offscreen image and the screen at once
  *  @return graphics context or null, if normal conditions were not maintained
  */
  private final Graphics getUpdateContext (IDrawer updater, int priority)
  {
    if (m_drawers == null || m_drawers.length == 0)
    {
      return null;
    }

    if (priority == 0)
    {
      return null;
    }

    // A pending repaint region means the offscreen image is stale, so only priority 40, which
    // draws at once, may draw over it; all others fall back to a scheduled repaint.
    if (m_repaintRegion.size () > 0 && priority != 40)
    {
      return null;
    }

    Graphics g = null;

    synchronized (m_screenLock)
    {
      if (null != m_offscreen)
      {
        g = m_offscreen.getGraphics ();
      }
      // Priority 40 wraps the offscreen and screen contexts so one draw call reaches both;
      // doneUpdate skips the screen copy for this wrapper for that reason.
      if (g != null && priority == 40) 
      {
        Graphics gs = getMyGraphics ();

        if (gs != null)
        {
          // Both contexts are held by the wrapper and released together by doneUpdate.
          g = new DoubleGraphics (g, gs);
        }
      }
    }
    return g;
  } // getUpdateContext ()

  private final void add2UpdateRegion (Rectangle rect)
  {
    m_updateRegion.add (rect);
  } // add2UpdateRegion ()

  private final void clearUpdateRegion ()
  {
    m_updateRegion.clear ();
  } // clearUpdateRegion ()

  //  The repaint region is kept as a single rectangle growing to cover all areas
  //
  private final void add2RepaintRegion (Rectangle rect)
  {
    // Only element 0 is used: every added rectangle is merged into it, so the region is always
    // zero or one rectangle. A copy of the first rectangle is stored and later merges change it in
    // place.
    if (m_repaintRegion.size () > 0)
    {
      Rectangle arect = (Rectangle) m_repaintRegion.elementAt (0);

      arect.add (rect);
    }
    else
    {
      m_repaintRegion.add (new Rectangle (rect));
    }
  } // add2RepaintRegion ()

  private final void clearRepaintRegion ()
  {
    m_repaintRegion.clear ();
  } // clearRepaintRegion ()

  private final void scheduleRepaintScreen (int priority)
  {
    Rectangle rect = new Rectangle (0, 0, m_width, m_height);

    add2RepaintRegion (rect);
    scheduleRepaint (priority);
  } // scheduleRepaintScreen ()

  private final void doDraw (Graphics g, DynamicArray region)
  {
    for (int j = 0; j < m_drawers.length; j++)
    {
      // The bound comes from m_repaintRegion while items come from the region argument; both
      // callers pass m_repaintRegion, so they agree.
      for (int i = 0; i < m_repaintRegion.size (); i++)
      {
        Rectangle rect = (Rectangle)region.get (i);

        g.setClip (rect);
        m_drawers [j].draw (g);
      }
    }
  } // doDraw ()

  //  Priority <= 0 posts an asynchronous repaint; higher priorities draw at once
  //
  private final void scheduleRepaint (int priority)
  {
    // Callers must have drawers and an offscreen image; doUpdate only gets here with a null
    // context, which getUpdateContext also returns for missing drawers.
    if (m_drawers == null || m_drawers.length == 0)
    {
      throw new IllegalStateException ("Drawer shouldn't be NULL");
    }

    Graphics g;

    if (null != m_offscreen)
    {
      if (m_repaintRegion.size () > 0)
      {
        // Priority 0 or below posts an AWT repaint of the region in view coordinates; paint then
        // draws it. Higher priorities draw and copy to the screen right away and empty the region.
        if (priority <= 0)
        {
          Rectangle rect = (Rectangle) m_repaintRegion.elementAt (0);
          int x = retransformX (rect.x, rect.y);
          int y = retransformY (rect.x, rect.y);

          repaint (x, y, rect.width, rect.height);
        }
        else
        {
          //  Invoke drawers
          //
          g = m_offscreen.getGraphics ();
          doDraw (g, m_repaintRegion);
          g.dispose ();

          //  Paint now
          //
          doRefresh (m_repaintRegion);
          clearRepaintRegion ();
        }
      }
    }
    else
    {
      throw new IllegalStateException ("Offscreen image shouldn't be NULL");
    }
  } // scheduleRepaint ()

  private final void doRefresh (DynamicArray region)
  {
    Graphics g = getMyGraphics ();

    if (g != null)
    {
      for (int i = 0; i < region.size (); i ++)
      {
        Rectangle rect = (Rectangle)region.get (i);

        g.setClip (rect.x, rect.y, rect.width, rect.height);
        doPaint (g);
      }
      g.dispose ();
    }
  } // doRefresh ()

  //  Copies the clipped part of the offscreen image to the given context
  //
  private final void doPaint (Graphics g)
  {
    // With no clip nothing is copied; only the part of the clip that lies on the image is copied.
    if (null == g.getClipBounds ())
    {
      return;
    }

    Rectangle rect = g.getClipBounds ().intersection (
      new Rectangle (0, 0, m_offscreen.getWidth (null), m_offscreen.getHeight (null)));

    if (rect.isEmpty ())
    {
      return;
    }

    g.drawImage (m_offscreen, rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, 
                 rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, null);
  } // doPaint ()

  //  Fills the parts of the clip lying outside the screen with the background
  //
  private final void repairBorders (Graphics g, Rectangle rect)
  {
    if (rect == null)
    {
      return;
    }
    // Runs only when the visor goes past the screen's right edge in view coordinates; the part of
    // the clip beyond it is filled.
    if (m_visor_width > retransformX (m_width, m_height))
    {
      int x = rect.x;
      int y = rect.y;
      int w = rect.width;
      int h = rect.height;

      if (x + w > retransformX (m_width, m_height))
      {
        int max = Math.max (x, retransformX (m_width, m_height));

        g.setColor (this.getBackground ());
        g.fillRect (max, y, w - (max - x), h);
      }
    }
    if (m_visor_height > retransformY (m_width, m_height))
    {
      int x = rect.x;
      int y = rect.y;
      int w = rect.width;
      int h = rect.height;

      // Same for the bottom edge; the fill starts at the edge or at the clip top, whichever is
      // lower.
      if (y + h > retransformY (m_width, m_height))
      {
        int max = Math.max (y, retransformY (m_width, m_height));

        g.setColor (this.getBackground ());
        g.fillRect (x, max, w, h - (max - y));
      }
    }
  } // repairBorders ()

  private final void resetListeners ()
  {
    if (null != m_mouseListener)
    {
      super.removeMouseListener (m_mouseListener);
    }
    if (null != m_mouseMotionListener)
    {
      super.removeMouseMotionListener (m_mouseMotionListener);
    }
  } // resetListeners ()

  private final void setListeners ()
  {
    if (null != m_mouseListener)
    {
      super.addMouseListener (m_mouseListener);
    }
    if (null != m_mouseMotionListener)
    {
      super.addMouseMotionListener (m_mouseMotionListener);
    }
  } // setListeners ()

  //  Horizontal scroll needed to keep x inside the visor, away from the border
  //
  private final int calcDX (int x)
  {
    int res = 0;

    if (x < m_x + m_x_scroll_border)
    {
      // Example: border 40, m_x 100, x 120 gives target max(120 - 40, 0) = 80, so res = 80 - 100 =
      // -20 and the view moves 20 left; the target never goes below 0.
      res = (x - m_x_scroll_border > 0 ? x - m_x_scroll_border : 0) - m_x;
    }
    else if (x > m_x + m_visor_width - m_x_scroll_border)
    {
      // Example: width 1000, visor 800, border 40, m_x 0, x 790 gives target 790 + 40 - 800 = 30,
      // so res = 30; near the right edge the target is capped at m_width - m_visor_width.
      res = (x + m_x_scroll_border < m_width ? x + m_x_scroll_border - m_visor_width : m_width - m_visor_width) - m_x;
      // A visor wider than the screen makes the capped target negative; clamping to zero stops any
      // backward scroll from this branch.
      if (res < 0)
      {
        res = 0;
      }
    }
    return res;
  } // calcDX ()

  //  Vertical scroll needed to keep y inside the visor, away from the border
  //
  private final int calcDY (int y)
  {
    int res = 0;

    if (y < m_y + m_y_scroll_border)
    {
      res = (y - m_y_scroll_border > 0 ? y - m_y_scroll_border : 0) - m_y;
    }
    else if (y > m_y + m_visor_height - m_y_scroll_border)
    {
      // Same rule as calcDX on the vertical axis, capped at m_height - m_visor_height.
      res = (y + m_y_scroll_border < m_height ? y + m_y_scroll_border - m_visor_height : m_height - m_visor_height) - m_y;
      if (res < 0)
      {
        res = 0;
      }
    }
    return res;
  } // calcDY ()

  private boolean isOurDrawer (IDrawer drawer)
  {
    if (null == m_drawers)
    {
      return false;
    }

    for (int i = 0; i < m_drawers.length; i++)
    {
      if (m_drawers[i] == drawer)
        return true;
    }
    return false;
  } // isOurDrawer ()
} // class VScreen
