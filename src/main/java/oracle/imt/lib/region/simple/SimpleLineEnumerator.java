package oracle.imt.lib.region.simple;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Encumerates lines that are represented in the SimpleRegionStructure.
 */
public final class SimpleLineEnumerator implements Enumeration {
    private final short[] m_rgn;
    private final SimpleLineReader m_reader;
    private int m_scanLinesLeft;
    private int m_scanlinePtr;

    SimpleLineEnumerator(SimpleRegion rgn, SimpleLineReader reader) {
        this.m_reader = reader;
        // The count of lines left drives hasMoreElements, so an empty region with zero scanlines
        // reports no elements straight away.
        this.m_scanLinesLeft = rgn.nScanLines();
        this.m_rgn = rgn.getShortArray();
    }

    /**
     * Any lines left?
     */
    public boolean hasMoreElements() {
        return (m_scanLinesLeft > 0);
    }

    /**
     * Get next reader.
     */
    public Object nextElement() throws NoSuchElementException {
        // Each record takes 4 + 2*nScans shorts, so a region with scanlines of 2 and 1 scans puts
        // the second record at index 8 and the array length at 14.
        if (!hasMoreElements() || (m_scanlinePtr > m_rgn.length)) {
            throw new NoSuchElementException("no elements left");
        } else {
            // The one shared reader is repositioned and returned each time, so a caller must
            // finish reading a line before asking for the next one.
            m_reader.setScanlinePtr(m_scanlinePtr, m_rgn);
            // the scan line structure is nScans, top, bottom, scan1, scan2,
            // scan3...., nScans
            // where each Scan consists of 2 short values. So to get to the next
            // line beginning
            // we need to move by 4(shorts)+2*numScans
            m_scanlinePtr += 4 + 2 * m_rgn[m_scanlinePtr];
            m_scanLinesLeft--;
            return m_reader;
        }
    }

}
