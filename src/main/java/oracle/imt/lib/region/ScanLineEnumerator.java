package oracle.imt.lib.region;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * scanlines enumerator class allowing sequential processing of all 
 * scanlines in a region.    
 */
public class ScanLineEnumerator implements Enumeration {
    /** version string
     */
    public static final String RCS_ID =
          "$Header: ScanLineEnumerator.java 09-mar-2004.17:06:39 devuser Exp $";

    /** region to process
     */
    private Region m_rgn;

    /** reader for current scanline.
     */
    private ScanLineReader m_reader;
    
    /** iteration direction (top->bottom or bottom->top)
     */
    private boolean m_top2bottom_dir = false;

    /** current scanline.
     */
    private int m_scanLineNum;

    /** number of scanlines left.
     */
    private int m_scanLinesLeft;

    /** Level description.
     */
    private final static int DEBUG_NONE = 0;
    private final static int DEBUG_FATAL = 1;
    private final static int DEBUG_ERROR = 2;
    private final static int DEBUG_DEBUG = 3;
    private final static int DEBUG_MAXIMUM = 4;

    /** Debug Level.
     */
    private final static int DEBUG_LEVEL = DEBUG_FATAL;

    /** returns true if there are more scanlines to process.
     */
    public boolean hasMoreElements() {
        return (m_scanLinesLeft > 0);
    }

    /** Returns the next scanline reader
     */
    public Object nextElement() throws NoSuchElementException {
        // Returns the same shared reader each time, re-attached to the next scanline; callers must
        // not keep the previous element.
        ScanLine scanline = getNextScanLine();
        if (scanline == null)
            throw new NoSuchElementException("No elements left");
        m_reader.attachScanLine(scanline);
        return m_reader;
    }

    /** scanline enumerator c-tor
     * 
     * @param rgn region to scan.
     * @param reader reader to be attached to all scanlines.
     * @param top2bottom iterate from top to bottom if true, otherwise bottom to top.
     */
    ScanLineEnumerator(Region rgn, ScanLineReader reader, boolean top2bottom) {
         m_top2bottom_dir = top2bottom;
        m_rgn = rgn;
        m_scanLinesLeft = m_rgn.getScanLineNum();
        m_reader = reader;
        // Starts at the first or last scanline index depending on direction; for an empty region
        // the bottom-to-top start is -1.
        if (m_top2bottom_dir)
            m_scanLineNum = 0;
        else
           m_scanLineNum = m_rgn.getScanLineNum() - 1; 
        m_reader = reader;
    }

    /** retrieves next scanline from region
     */
    private final ScanLine getNextScanLine() {
        ScanLine scanline = null;
        // Index range check stops iteration past either end and returns null, which nextElement
        // turns into NoSuchElementException.
        if (m_scanLineNum >= 0 && m_scanLineNum < m_rgn.getScanLineNum()) {
            scanline = m_rgn.getScanLine(m_scanLineNum);
            --m_scanLinesLeft;
            if (m_top2bottom_dir)
               ++m_scanLineNum;
            else
               --m_scanLineNum;       
        }
        return scanline;
    }
}
