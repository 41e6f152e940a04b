/*
 * Mirrors drawing onto two graphics contexts, an offscreen one and the screen, so one paint
 * updates both the backing image and what is visible. Each setter and drawing call passes the same
 * arguments to the first context, then to the second. Their colour, font, clip and translation
 * therefore stay in step, as long as both began alike. Copies made by create pair a copy of each
 * context.
 */
package oracle.imt.lib.vscreen;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

/**
 * A graphics context that draws into two others at once: the offscreen image and the screen.
 * Every state change and drawing call goes to both; queries are answered by the first; dispose
 * releases both.
 */
public class DoubleGraphics extends Graphics
{
  /**
   * The offscreen context: it gets every call first, and its state is what the getters report.
   */
  private final Graphics m_first;
  /**
   * The screen context: it gets every call second, after the offscreen one has had it.
   */
  private final Graphics m_second;

  public DoubleGraphics (Graphics offscreen, Graphics screen)
  {
    m_first = offscreen;
    m_second = screen;
  }

  /**
   * Pairs a copy of each context, so translating or clipping the copy leaves this pair untouched;
   * the copy must be disposed on its own, which disposes both copies.
   */
  public Graphics create ()
  {
    return new DoubleGraphics (m_first.create (), m_second.create ());
  }

  public void translate (int x, int y)
  {
    m_first.translate (x, y);
    m_second.translate (x, y);
  }

  /**
   * Read from the first context alone; it matches the second as long as both began with the same
   * colour, since setColor sets both.
   */
  public Color getColor ()
  {
    return m_first.getColor ();
  }

  public void setColor (Color c)
  {
    m_first.setColor (c);
    m_second.setColor (c);
  }

  public void setPaintMode ()
  {
    m_first.setPaintMode ();
    m_second.setPaintMode ();
  }

  public void setXORMode (Color c)
  {
    m_first.setXORMode (c);
    m_second.setXORMode (c);
  }

  public Font getFont ()
  {
    return m_first.getFont ();
  }

  public void setFont (Font font)
  {
    m_first.setFont (font);
    m_second.setFont (font);
  }

  public FontMetrics getFontMetrics (Font f)
  {
    return m_first.getFontMetrics (f);
  }

  /**
   * Both contexts get the same clipRect, setClip and translate calls, so the first's bounds stand
   * for the second's when the two started out equal.
   */
  public Rectangle getClipBounds ()
  {
    return m_first.getClipBounds ();
  }

  public void clipRect (int x, int y, int width, int height)
  {
    // clipRect only intersects with each context's current clip and never widens it, so both
    // shrink by the same rectangle.
    m_first.clipRect (x, y, width, height);
    m_second.clipRect (x, y, width, height);
  }

  public void setClip (int x, int y, int width, int height)
  {
    m_first.setClip (x, y, width, height);
    m_second.setClip (x, y, width, height);
  }

  public Shape getClip ()
  {
    return m_first.getClip ();
  }

  public void setClip (Shape clip)
  {
    m_first.setClip (clip);
    m_second.setClip (clip);
  }

  /**
   * Each context shifts its own pixels; nothing is moved from the offscreen image to the screen.
   */
  public void copyArea (int x, int y, int width, int height, int dx, int dy)
  {
    m_first.copyArea (x, y, width, height, dx, dy);
    m_second.copyArea (x, y, width, height, dx, dy);
  }

  public void drawLine (int x1, int y1, int x2, int y2)
  {
    m_first.drawLine (x1, y1, x2, y2);
    m_second.drawLine (x1, y1, x2, y2);
  }

  public void fillRect (int x, int y, int width, int height)
  {
    m_first.fillRect (x, y, width, height);
    m_second.fillRect (x, y, width, height);
  }

  public void clearRect (int x, int y, int width, int height)
  {
    m_first.clearRect (x, y, width, height);
    m_second.clearRect (x, y, width, height);
  }

  public void drawRoundRect (int x, int y, int width, int height, int arcWidth, int arcHeight)
  {
    m_first.drawRoundRect (x, y, width, height, arcWidth, arcHeight);
    m_second.drawRoundRect (x, y, width, height, arcWidth, arcHeight);
  }

  public void fillRoundRect (int x, int y, int width, int height, int arcWidth, int arcHeight)
  {
    m_first.fillRoundRect (x, y, width, height, arcWidth, arcHeight);
    m_second.fillRoundRect (x, y, width, height, arcWidth, arcHeight);
  }

  public void drawOval (int x, int y, int width, int height)
  {
    m_first.drawOval (x, y, width, height);
    m_second.drawOval (x, y, width, height);
  }

  public void fillOval (int x, int y, int width, int height)
  {
    m_first.fillOval (x, y, width, height);
    m_second.fillOval (x, y, width, height);
  }

  public void drawArc (int x, int y, int width, int height, int startAngle, int arcAngle)
  {
    m_first.drawArc (x, y, width, height, startAngle, arcAngle);
    m_second.drawArc (x, y, width, height, startAngle, arcAngle);
  }

  public void fillArc (int x, int y, int width, int height, int startAngle, int arcAngle)
  {
    m_first.fillArc (x, y, width, height, startAngle, arcAngle);
    m_second.fillArc (x, y, width, height, startAngle, arcAngle);
  }

  public void drawPolyline (int [] xPoints, int [] yPoints, int nPoints)
  {
    m_first.drawPolyline (xPoints, yPoints, nPoints);
    m_second.drawPolyline (xPoints, yPoints, nPoints);
  }

  public void drawPolygon (int [] xPoints, int [] yPoints, int nPoints)
  {
    m_first.drawPolygon (xPoints, yPoints, nPoints);
    m_second.drawPolygon (xPoints, yPoints, nPoints);
  }

  public void fillPolygon (int [] xPoints, int [] yPoints, int nPoints)
  {
    m_first.fillPolygon (xPoints, yPoints, nPoints);
    m_second.fillPolygon (xPoints, yPoints, nPoints);
  }

  public void drawString (String str, int x, int y)
  {
    m_first.drawString (str, x, y);
    m_second.drawString (str, x, y);
  }

  public void drawString (AttributedCharacterIterator iterator, int x, int y)
  {
    // The first drawString advances the iterator. Its start index is saved here and restored
    // before the second call, so the screen draws the same characters instead of an iterator
    // already at its end.
    int start = iterator.getIndex ();
    m_first.drawString (iterator, x, y);
    iterator.setIndex (start);
    m_second.drawString (iterator, x, y);
  }

  public boolean drawImage (Image img, int x, int y, ImageObserver observer)
  {
    boolean done = m_first.drawImage (img, x, y, observer);
    // Both calls always run: the screen call sits left of &&, so a false from the offscreen draw
    // cannot cut it short. The result is true only when both report the image fully drawn; for
    // example, offscreen true and screen false gives false.
    return m_second.drawImage (img, x, y, observer) && done;
  }

  public boolean drawImage (Image img, int x, int y, int width, int height, ImageObserver observer)
  {
    boolean done = m_first.drawImage (img, x, y, width, height, observer);
    return m_second.drawImage (img, x, y, width, height, observer) && done;
  }

  public boolean drawImage (Image img, int x, int y, Color bgcolor, ImageObserver observer)
  {
    boolean done = m_first.drawImage (img, x, y, bgcolor, observer);
    return m_second.drawImage (img, x, y, bgcolor, observer) && done;
  }

  public boolean drawImage (Image img, int x, int y, int width, int height, Color bgcolor,
                            ImageObserver observer)
  {
    boolean done = m_first.drawImage (img, x, y, width, height, bgcolor, observer);
    return m_second.drawImage (img, x, y, width, height, bgcolor, observer) && done;
  }

  public boolean drawImage (Image img, int dx1, int dy1, int dx2, int dy2,
                            int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
  {
    boolean done = m_first.drawImage (img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    return m_second.drawImage (img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer) && done;
  }

  public boolean drawImage (Image img, int dx1, int dy1, int dx2, int dy2,
                            int sx1, int sy1, int sx2, int sy2, Color bgcolor,
                            ImageObserver observer)
  {
    boolean done = m_first.drawImage (img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    return m_second.drawImage (img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer)
      && done;
  }

  /**
   * Neither context, nor this wrapper, may be used after this; the offscreen one is released
   * first.
   */
  public void dispose ()
  {
    m_first.dispose ();
    m_second.dispose ();
  }
} // class DoubleGraphics
