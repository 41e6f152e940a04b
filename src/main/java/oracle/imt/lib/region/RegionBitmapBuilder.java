package oracle.imt.lib.region;

/**
 * A region may be a sequence of adjacent rectangles.
 * The internal representation of a region is one rectangle per scan line.
 * RegionBitmapBuilder provides an interface to build a region scan line by scan line.
 *
 */
public class RegionBitmapBuilder
{
	/**
	 *  RCS ID
	 */
	public static final String RCS_ID = "$Header: RegionBitmapBuilder.java 09-mar-2004.17:06:39 devuser Exp $";

	private Region m_rgn;
	private ScanLine m_scanLine;
	private int m_nScans;
	/**
	 * These start at the opposite extremes so that the first scan line sets the bounds.
	 */
	private int m_leftmost = Integer.MAX_VALUE;
	private int m_topmost = Integer.MAX_VALUE;
	private int m_rightmost = Integer.MIN_VALUE;
	private int m_bottommost = Integer.MIN_VALUE;

	/**
	 * constructor for the RegionBitmapBuilder.
	 * @param rgn Region to work on
	 */
	public RegionBitmapBuilder(Region rgn)
	{
		// clean up input region
		rgn.clear();
		m_rgn = rgn;
		// initialize variablea
		m_nScans = 0;
		m_leftmost = Integer.MAX_VALUE;
		m_topmost = Integer.MAX_VALUE;
		m_rightmost = Integer.MIN_VALUE;
		m_bottommost = Integer.MIN_VALUE;
	}

	/**
	 * Starts the Builder session.
	 * @param rgn Region to work on
	 * 
	 */
	public void startBuild(Region rgn)
	{
		// clean up input region
		rgn.clear();
		m_rgn = rgn;
		// initialize variablea
		m_nScans = 0;
		m_leftmost = Integer.MAX_VALUE;
		m_topmost = Integer.MAX_VALUE;
		m_rightmost = Integer.MIN_VALUE;
		m_bottommost = Integer.MIN_VALUE;
	}

}
