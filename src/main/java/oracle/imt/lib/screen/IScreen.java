package oracle.imt.lib.screen;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The screen that drawers render onto. An update is started with doUpdate, which returns a
 * context to draw into (or null when the update is left to a later repaint), and ended with
 * doneUpdate.
 */
public interface IScreen
{
  Object getScreenLockObject ();

  IDrawer [] setDrawers (IDrawer [] drawers);

  void dimensionsChanged (IDrawer drawer);

  /**
   * On a null result, draw nothing: the update is left to a later repaint. Draw only into a
   * non-null context, then end it with doneUpdate.
   */
  Graphics doUpdate (IDrawer updater, Rectangle [] clips, int nNum, int priority);

  Graphics doUpdate (IDrawer updater, Rectangle clip, int priority);

  void doneUpdate (Graphics g);

  Image createImage (int w, int h);

  MediaTracker createMediaTracker ();

  void lastUserInput (IDrawer updater, int x, int y);

  void userChangedArea (IDrawer updater, int x, int y, int w, int h);

  Point getScrollOffset ();

  void scroll (int dx, int dy);
}
