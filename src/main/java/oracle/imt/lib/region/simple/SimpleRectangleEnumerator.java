package oracle.imt.lib.region.simple;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * This class enumerates rectangles that compose the SimpleRegionStructure
 * according to the direction by which they are enumerated.
 * 
 * @see java.util.Enumeration
 * @see java.awt.Rectangle
 */
public final class SimpleRectangleEnumerator implements Enumeration {
    private static final int START_LEFT = 1;
    private static final int START_TOP = 2;
    static final int DIR_LEFT_TOP = 3;
    static final int DIR_RIGHT_TOP = 2;
    static final int DIR_LEFT_BOTTOM = 1;
    static final int DIR_RIGHT_BOTTOM = 0;
    private int HDIR;
    private int VDIR;
    private int m_scanPtr = -1;
    private int m_scanlinePtr = -1;
    private int m_nScans = -1;
    private int m_scanNum;
    private int m_scanTop;
    private int m_scanBottom;
    private int m_last;
    private Rectangle m_rect;
    private Rectangle m_ready;
    private short[] m_region;

    protected SimpleRectangleEnumerator(SimpleRegion rgn, Rectangle rect,
                                        int dir) {
        attachRegion(rgn, rect, dir);
    }

    protected void attachRegion(SimpleRegion rgn, Rectangle rect, int dir) {
        m_rect = rect;
        m_region = rgn.getShortArray();
        m_last = m_region.length - 1;

        // Bit 1 of dir selects left-to-right and bit 2 top-to-bottom; DIR_LEFT_TOP (3) sets both.
        if ((dir & START_LEFT) == START_LEFT) {
            HDIR = 1;
        } else {
            HDIR = -1;
        }

        if ((dir & START_TOP) == START_TOP) {
            VDIR = 1;
        } else {
            VDIR = -1;
        }

        m_ready = null;
        m_scanPtr = -1;
        m_scanlinePtr = -1;
        m_nScans = -1;
        m_scanNum = 0;
    }

    /**
     * After this the region array is released, so the enumerator must not be used again until
     * attachRegion is called.
     */
    public void done() {
        m_region = null;
    }

    /**
     * Are there any more elements left?
     */
    public boolean hasMoreElements() {
        // A null m_rect marks the end of the sequence; makeNextRect sets it when no scans remain.
        while (m_rect != null) {
            if (m_ready != null) {
                return true;
            }
            m_ready = makeNextRect();
        }
        return false;
    }

    /**
     * Get the next element from the enumerator.
     */
    public Object nextElement() throws NoSuchElementException {
        Rectangle res = null;

        while (m_rect != null) {
            if (m_ready != null) { // something ready
                res = m_ready; // return it
                m_ready = null;
                return res;
            }
            m_ready = makeNextRect();
        }
        throw new NoSuchElementException("No elements left");
    }

    private static final void checkDir(int dir) {
        switch (dir) {
        case DIR_LEFT_BOTTOM:
        case DIR_LEFT_TOP:
        case DIR_RIGHT_BOTTOM:
        case DIR_RIGHT_TOP:
            return;
        default:
            throw new IllegalArgumentException("Invalid Direction scpecified " +
                                               dir);
        }
    }

    // the scan line structure is nScans,top, bottom, scan1, scan2,
    // scan3...., nScans
    // where each Scan consists of 2 short values.
    private final int getNextScanLine() {
        int res = 0;
        if ((m_scanlinePtr == -1) && (VDIR < 0)) { // first line from bottom
            // The trailing count at m_last gives the length of the final record, so its start is
            // m_last - 2*n - 3; with n = 1 and m_last = 13 that is index 8.
            res = (m_last - (m_region[m_last]) * 2) - 3;
        } else if ((m_scanlinePtr != -1) && (VDIR > 0)) { // next line from top
            // Walking downward skips the 4 header and trailer shorts plus two per scan.
            res = m_scanlinePtr + (m_nScans * 2 + 4);
        } else if ((VDIR < 0) && (m_scanlinePtr > 0)) { // next line from bottom
            // Walking upward reads the trailing count of the previous record, which sits just
            // before this record's start.
            res = (m_scanlinePtr - (m_region[m_scanlinePtr - 1] * 2 + 4));
        } else if (VDIR < 0) {
            res = -1;
        }

        // An out-of-range index means every line has been used, and getNextScan then returns -1.
        if ((res < 0) || (res > m_last)) {
            return -1;
        }
        m_nScans = m_region[res];
        m_scanTop = m_region[res + 1];
        m_scanBottom = m_region[res + 2];
        m_scanNum = 0;
        if (HDIR > 0) { // from left
            m_scanPtr = res + 3;
        } else { // from right
            // Going from the right starts on the last scan and then steps back two shorts per
            // scan.
            m_scanPtr = res + 3 + 2 * (m_nScans - 1);
        }
        return res;
    }

    // returns index of the next scan. Advances
    // the starting points.
    private final int getNextScan() {
        int res;
        if ((m_scanlinePtr < 0) || (m_scanNum < 0) ||
            (m_scanNum >= m_nScans)) {
            m_scanlinePtr = getNextScanLine();
        }

        if ((m_scanlinePtr < 0) || (m_scanNum < 0)) { // no more
            return -1;
        }

        res = m_scanPtr;
        m_scanPtr += (2 * HDIR); // advance pointer
        m_scanNum++; // get next scan
        return res;
    }

    /**
     * Fills the rectangle describing the next scan.
     */
    private final Rectangle makeNextRect() {
        int scanPtr = getNextScan();

        if (scanPtr >= 0) {
            m_rect.y = m_scanTop;
            m_rect.height = m_scanBottom - m_scanTop;
            // The caller's rectangle is filled in place and returned each time, so any value that
            // must be kept has to be copied first.
            m_rect.x = m_region[scanPtr];
            m_rect.width = m_region[scanPtr + 1] - m_region[scanPtr];
            return m_rect;
        }
        m_rect = null;
        return null;
    }
}
