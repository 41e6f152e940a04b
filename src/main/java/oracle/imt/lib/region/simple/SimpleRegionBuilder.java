package oracle.imt.lib.region.simple;

import oracle.imt.lib.base.Assert;
import oracle.imt.lib.region.IRegion;
import oracle.imt.lib.region.IRegionBuilder;

/**
 * Simple rectangle region builder that is used to construct SimpleRegions
 * incrementally.
 * 
 * @see SimpleRegion
 */
public final class SimpleRegionBuilder implements IRegionBuilder {
    private SimpleRegion m_rgn;
    private int m_nScanlines = -1;
    private int m_nScans = -1;
    private boolean GENERATING = false;

    /**
     * Creates a builder with the number of scanlines and total scans already
     * reserved.
     */
    public SimpleRegionBuilder(int nScanlines, int nScans) {
        this.m_nScanlines = nScanlines;
        this.m_nScans = nScans;
    }

    public SimpleRegionBuilder() {
    }

    /**
     * Starts incremental generation.
     */
    public final void startBuild() {
        // Both counts have to be set before the build, because they fix the array size; scanlines
        // or scans beyond the reserved numbers will not fit.
        Assert.assertTrue("number of total scans not set", m_nScans >= 0);
        Assert.assertTrue("number of scanlines not set", m_nScanlines >= 0);
        GENERATING = true;
        // Each call starts a new region, and any region built earlier and not yet generated is
        // dropped.
        m_rgn = new SimpleRegion(m_nScanlines, m_nScans);
    }

    /**
     * Tells the generator the expected numer of scanlines to be added.
     */
    public final void reserveScanLines(int num) {
        this.m_nScanlines = num;
    }

    /**
     * Tells the generator the expected numer of total scans of all scanlines to
     * be added.
     */
    public final void reserveTotalScans(int num) {
        this.m_nScans = num;
    }

    /**
     * Simple regions implementation does not depend on per-scanline values of
     * the scans. So those are not used. Instead total scans is the size of the
     * array. (@see reserveTotalScans).
     */
    public final void reserveScans(int num) {
        // Capacity comes only from the total set with reserveTotalScans, so per-line hints have no
        // effect.
        ; // does not do anything
    }

    /**
     * Simple region implementation does not need a separate array for the
     * scanlines, so knownCapacity is ignored.
     */
    public final void newScanLine(int knownCapacity, int top, int bottom) {
        Assert.assertTrue("cannot modify region after generated", GENERATING);
        // simple region does not care about how many scans are coming
        newScanLine(top, bottom);
    }

    /**
     * Starts a new scanline with the given coordinates.
     */
    public final void newScanLine(int top, int bottom) {
        Assert.assertTrue("cannot modify region after generated", GENERATING);
        this.m_rgn.newScanLine(top, bottom);
    }

    /**
     * Adds a scan region of scanline.
     */
    public final void addScan(int left, int right) {
        Assert.assertTrue("cannot modify region after generated", GENERATING);
        this.m_rgn.addScan(left, right);
    }

    /**
     * Generates an instance of region and returns it. Can be called only once.
     * After called no additional scans or scanlines can be added to region
     * instance.
     */
    public final IRegion generateRegion() {
        Assert.assertTrue("cannot call generateRegion more than once",
                          GENERATING);
        // Clearing the flag blocks any further newScanLine or addScan calls, and blocks a second
        // call to this method.
        GENERATING = false;
        // Closing the last scanline writes its trailing count; without it, bottom-up walks and
        // getBounds would read a zero.
        this.m_rgn.finishBuild();
        return this.m_rgn;
    }

}
