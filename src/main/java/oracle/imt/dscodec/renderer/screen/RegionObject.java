package oracle.imt.dscodec.renderer.screen;

import oracle.imt.dscodec.renderer.CachableObject;
import oracle.imt.lib.base.IObjectStatistics;
import oracle.imt.lib.region.IRegion;

/**
 * Small utility class
 *
 * @see IRegion
 */
class RegionObject extends CachableObject {

    /**
     * Holds the region as given; this object neither copies nor validates it.
     */
    private IRegion m_rgn;

    /**
     * Constructor
     *
     * @param rgn the IRegion for that RegionObject is valid 
     */
    public RegionObject(IRegion rgn) {
        m_rgn = rgn;
    }

    /**
     * Retreive the IRegion object that is valif Just for this CachableObject.
     * @return valid IRegion Object for this RegionObject
     */
    public final IRegion getValue() {
        return m_rgn;
    }

    /**
     * Statistics come only from the wrapped region.
     */
    public void provideInternalStats(IObjectStatistics stats) {
        m_rgn.provideInternalStats(stats);
    }
}
