package oracle.imt.lib.region.simple;

import oracle.imt.lib.base.Assert;
import oracle.imt.lib.region.IScanLineReader;

/**
 * Line reader for simple region implementations.
 */
public final class SimpleLineReader implements IScanLineReader {
    private int m_scanlinePtr;
    private short[] m_rgn;

    /**
     * Only SimpleLineEnumerator calls this; every getter reads relative to the position set here.
     */
    void setScanlinePtr(int pos, short[] rgn) {
        this.m_scanlinePtr = pos;
        this.m_rgn = rgn;
    }

    public int getScansNumber() {
        // The record's first short holds the scan count; the scans start at offset 3 and the same
        // count repeats after the last scan.
        return m_rgn[m_scanlinePtr];
    }

    /**
     * Extracts left coordinate of some scan.
     */
    public int getScanLeft(int scanNum) {
        Assert.assertTrue("illegal scan number",
                          (scanNum >= 0) && (scanNum < getScansNumber()));
        // Scan n occupies offsets 3+2n and 4+2n of the current record; for example scan 1 has its
        // left at offset 5 and its right at offset 6.
        return m_rgn[m_scanlinePtr + 3 + 2 * scanNum];
    }

    /**
     * Extracts right coordinate of some scan.
     */
    public int getScanRight(int scanNum) {
        Assert.assertTrue("illegal scan number",
                          (scanNum >= 0) && (scanNum < getScansNumber()));
        return m_rgn[m_scanlinePtr + 4 + 2 * scanNum];
    }

    /**
     * Get bottom of this scanline.
     */
    public int getBottom() {
        return m_rgn[m_scanlinePtr + 2];
    }

    /**
     * Get top of the scanline.
     */
    public int getTop() {
        return m_rgn[m_scanlinePtr + 1];
    }

    /**
     * Return the height of the scanline.
     */
    public final int getHeight() {
        // Bottom is exclusive, so a line with top 10 and bottom 14 is 4 units high.
        return getBottom() - getTop();
    }
}
