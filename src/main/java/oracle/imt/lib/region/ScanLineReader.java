package oracle.imt.lib.region;

/**
 * Read-only view onto one ScanLine; the enumerator reuses a single instance by re-attaching it.
 */
public class ScanLineReader implements IScanLineReader {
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

    /**
     * Null until attachScanLine is called; every accessor dereferences it.
     */
    private ScanLine m_scanline;

    final void attachScanLine(ScanLine scanline) {
        m_scanline = scanline;
    }

    final ScanLine getScanLine() {
        return m_scanline;
    }

    /**
     * returns the number of scans in current scanline.
     */
    public final int getScansNumber() {
        return m_scanline.getScanNum();
    }

    /**
    * returns the scan object by scan index.
    */
    public final Scan getScan(int i) {
        return getScan(i, new Scan());
    }

    /**
    * returns the scan object by scan index.
    */
    public final Scan getScan(int pos, Scan scan) {
        return m_scanline.getScan(pos, scan);
    }

    /**
     * returns scanline bottom coordinate.
     */
    public final int getBottom() {
        return m_scanline.getBottom();
    }

    /**
     * returns scanline top coordinate.
     */
    public final int getTop() {
        return m_scanline.getTop();
    }

    /**
     * returns scanline height.
     */
    public final int getHeight() {
        return m_scanline.getBottom() - m_scanline.getTop();
    }

    /**
     * Shared scratch Scan so getScanLeft and getScanRight allocate nothing; not safe for
     * concurrent use of one reader.
     */
    private final Scan m_tmpScan = new Scan();

    /**
    * returns left boundary coordinate of a given scan.
    */
    public final int getScanLeft(int scanNum) {
        return getScan(scanNum, m_tmpScan).getX1();
    }

    /**
    * returns right boundary coordinate of a given scan.
    */
    public final int getScanRight(int scanNum) {
        return getScan(scanNum, m_tmpScan).getX2();
    }
}
