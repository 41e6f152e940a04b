package oracle.imt.lib.region.simple;

import java.awt.Rectangle;
import java.util.Enumeration;

import oracle.imt.lib.base.Assert;
import oracle.imt.lib.base.IObjectStatistics;
import oracle.imt.lib.region.IRegion;

/**
 * Simple rectangle region implementation. Keeps scanlines in a one
 * dimensional short array.
 */
public final class SimpleRegion implements IRegion {
    private short m_leftmost = Short.MAX_VALUE;
    private short m_rightmost = Short.MIN_VALUE;
    private final short[] m_data;
    private final int m_last;
    private final int m_nScans;
    private final int m_nScanlines;
    private int m_currScanline;
    private int m_pos;
    private short m_nCurrScans;

    // Package-private constructor. Only SimpleRegionBuilder is meant to
    // construct.
    SimpleRegion(int nScanlines, int nScans) {
        // Calculate array size required for rectangles given.
        this.m_data = new short[2 * nScans + 4 * nScanlines];
        this.m_last = m_data.length - 1;
        this.m_nScans = nScans;
        this.m_nScanlines = nScanlines;
    }

    /**
     * As defined in IRegion interface. Calculates the bounding rectangle that
     * fits the region.
     */
    public Rectangle getBounds() {
        return getBounds(new Rectangle());
    }

    /**
     * As defined in IRegion interface. Puts calculated bounding rectangle into
     * provided rect.
     */
    public Rectangle getBounds(Rectangle rect) {
        // a little hack to support empty regions.
        if (isEmpty()) {
            // With no scans the layout cannot be read, so the bounds are zero.
            rect.setBounds(0, 0, 0, 0);
            return rect;
        }
        // m_last - 2*count - 1 gives the bottom field of the last scanline, which becomes the
        // lower edge of the bounds.
        int bottommostPos = this.m_last - 2 * this.m_data[m_last] - 1;
        // The region's top edge is m_data[1], the top field of the first scanline.
        rect.setBounds(m_leftmost, m_data[1], m_rightmost - m_leftmost,
                       m_data[bottommostPos] - m_data[1]);
        return rect;
    }

    /**
     * As defined in IRegion interface.
     */
    public int calcArea() {
        Rectangle rect = new Rectangle();
        int totalArea = 0;
        Enumeration e = enumLeftTop(rect, null);
        while (e.hasMoreElements()) {
            e.nextElement();
            // The enumerator writes its results into rect, so the area is read from rect rather
            // than from the element returned.
            totalArea += (rect.width * rect.height);
        }
        return totalArea;
    }

    /**
     * As defined in IRegion interface.
     */
    public boolean isEmpty() {
        return this.m_nScans <= 0;
    }

    /**
     * Returns the number of rectangles that will be constructed.
     */
    public final int estimateRectangles() {
        return this.m_nScans;
    }

    /**
     * As defined in IRegion interface. Enumerates rectangles starting from left
     * top side non recursively.
     */
    public Enumeration enumLeftTop(Rectangle rect, Enumeration enumeration) {
        if (enumeration == null) {
            return new SimpleRectangleEnumerator(this, rect,
                                                 SimpleRectangleEnumerator.DIR_LEFT_TOP);
        } else {
            Assert.assertTrue("invalid enumerator arg.",
                              enumeration instanceof SimpleRectangleEnumerator);
            ((SimpleRectangleEnumerator) enumeration).attachRegion(this, rect,
                                                                   SimpleRectangleEnumerator.DIR_LEFT_TOP);
            return enumeration;
        }
    }

    /**
     * As defined in IRegion interface. Enumerates rectangles starting from
     * right top side non recursively.
     */
    public Enumeration enumRightTop(Rectangle rect, Enumeration enumeration) {
        if (enumeration == null) {
            return new SimpleRectangleEnumerator(this, rect,
                                                 SimpleRectangleEnumerator.DIR_RIGHT_TOP);
        } else {
            Assert.assertTrue("invalid enumerator arg.",
                              enumeration instanceof SimpleRectangleEnumerator);
            ((SimpleRectangleEnumerator) enumeration).attachRegion(this, rect,
                                                                   SimpleRectangleEnumerator.DIR_RIGHT_TOP);
            return enumeration;
        }
    }

    /**
     * As defined in IRegion interface. Enumerates rectangles starting from left
     * bottom side non recursively.
     */
    public Enumeration enumLeftBottom(Rectangle rect, Enumeration enumeration) {
        if (enumeration == null) {
            return new SimpleRectangleEnumerator(this, rect,
                                                 SimpleRectangleEnumerator.DIR_LEFT_BOTTOM);
        } else {
            Assert.assertTrue("invalid enumerator arg.",
                              enumeration instanceof SimpleRectangleEnumerator);
            ((SimpleRectangleEnumerator) enumeration).attachRegion(this, rect,
                                                                   SimpleRectangleEnumerator.DIR_LEFT_BOTTOM);
            return enumeration;
        }
    }

    /**
     * As defined in IRegion interface. Enumerates rectangles starting from
     * bottom right side non recursively.
     */
    public Enumeration enumRightBottom(Rectangle rect, Enumeration enumeration) {
        if (enumeration == null) {
            return new SimpleRectangleEnumerator(this, rect,
                                                 SimpleRectangleEnumerator.DIR_RIGHT_BOTTOM);
        } else {
            Assert.assertTrue("invalid enumerator arg.",
                              enumeration instanceof SimpleRectangleEnumerator);
            ((SimpleRectangleEnumerator) enumeration).attachRegion(this, rect,
                                                                   SimpleRectangleEnumerator.DIR_RIGHT_BOTTOM);
            return enumeration;
        }
    }

    /**
     * As defined in IRegion interface. Allows line-by-line enumeration.
     */
    public Enumeration enumScanLines() {
        return new SimpleLineEnumerator(this, new SimpleLineReader());
    }

    /**
     * Reports the internal data array to the statistics collector. Used to
     * keep calculation of size.
     */
    public void provideInternalStats(IObjectStatistics stats) {
        stats.addObject(this.m_data);
    }

    /**
     * Helper function called by SimpleRegionBuilder.
     */
    void newScanLine(int top, int bottom) {
        // A new scanline closes the previous one; for the first one m_pos is 0, so nothing is
        // closed.
        if (m_pos > 0) {
            doneScanline();
        }
        // This slot is left empty for now and doneScanline writes the scan count into it.
        this.m_currScanline = m_pos++;
        // Coordinates are narrowed to short, so values outside the short range wrap around.
        this.m_data[m_pos++] = (short) top;
        this.m_data[m_pos++] = (short) bottom;
    }

    /**
     * Helper function called by SimpleRegionBuilder.
     */
    void addScan(int left, int right) {
        this.m_data[m_pos++] = (short) left;
        this.m_data[m_pos++] = (short) right;
        this.m_nCurrScans++;
    }

    /**
     * Helper function called by SimpleRegionBuilder.
     */
    void finishBuild() {
        doneScanline();
    }

    /**
     * Closes the current scanline and updates the horizontal bounds.
     */
    private void doneScanline() {
        // simple empty support.
        if (isEmpty()) {
            return;
        }
        // The count is written at both ends of the record, so it can be walked in either
        // direction.
        this.m_data[m_pos++] = this.m_nCurrScans;
        this.m_data[this.m_currScanline] = this.m_nCurrScans;
        // A scanline with no scans is rejected, because the enumerators expect every line to hold
        // at least one scan.
        Assert.assertTrue("empty scan line added", m_nCurrScans > 0);
        // Scans run from left to right, so the first scan gives the line's leftmost value and the
        // last scan's right edge gives its rightmost value.
        if (this.m_data[m_currScanline + 3] < this.m_leftmost) {
            this.m_leftmost = this.m_data[m_currScanline + 3];
        }
        if (this.m_data[m_pos - 2] > this.m_rightmost) {
            this.m_rightmost = this.m_data[m_pos - 2];
        }
        this.m_nCurrScans = 0;
    }

    /**
     * Helper function for reading the cached data.
     */
    short[] getShortArray() {
        return this.m_data;
    }

    /**
     * Number of scan lines.
     */
    int nScanLines() {
        return this.m_nScanlines;
    }
}
