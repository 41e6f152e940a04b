/*
 * Declares a region made of rectangles. It reports the region's bounds, area and emptiness, plus
 * an estimate of its rectangle count. It enumerates those rectangles from each of the four
 * corners, enumerates its scan lines, and feeds its statistics to an IObjectStatistics.
 */
package oracle.imt.lib.region;

import java.awt.Rectangle;
import java.util.Enumeration;

import oracle.imt.lib.base.IObjectStatistics;

public interface IRegion {

    public abstract Rectangle getBounds();

    public abstract Rectangle getBounds(Rectangle rect);

    public abstract int calcArea();

    public abstract boolean isEmpty();

    public abstract int estimateRectangles();

    public abstract Enumeration enumLeftTop(Rectangle rect, Enumeration reuseEnum);

    public abstract Enumeration enumRightTop(Rectangle rect, Enumeration reuseEnum);

    public abstract Enumeration enumLeftBottom(Rectangle rect, Enumeration reuseEnum);

    public abstract Enumeration enumRightBottom(Rectangle rect, Enumeration reuseEnum);

    public abstract Enumeration enumScanLines();

    public abstract void provideInternalStats(IObjectStatistics stats);
}
