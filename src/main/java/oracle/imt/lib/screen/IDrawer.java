package oracle.imt.lib.screen;

import java.awt.Graphics;

/**
 * A layer drawn onto a screen. The screen calls draw with a context clipped to the area to
 * repaint.
 */
public interface IDrawer
{
  void draw (Graphics g);

  /** True when the drawer's own width and height set the size of the screen. */
  boolean hasDimensions ();

  /**
   * Sets the screen's size only when hasDimensions returns true.
   */
  int getWidth ();

  int getHeight ();
}
