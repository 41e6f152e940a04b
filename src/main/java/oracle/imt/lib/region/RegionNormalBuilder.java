package oracle.imt.lib.region;

/**
 * A region may be a sequence of adjacent rectangles.
 * The internal representation of a region is one rectangle per scan line.
 * RegionBuilder provides an interface to build a region scan line by scan line.
 * 
 *
 */
public class RegionNormalBuilder implements IRegionBuilder
{
	/**
	 *  RCS ID
	 */
	public static final String RCS_ID = "$Header: RegionNormalBuilder.java 09-mar-2004.17:06:39 devuser Exp $";

	private static final int DEBUG_NONE = 0;
	private static final int DEBUG_FATAL = 1;
	private static final int DEBUG_ERROR = 2;
	private static final int DEBUG_DEBUG = 3;
	private static final int DEBUG_MAXIMUM = 4;
	private static final int DEBUG_LEVEL = DEBUG_FATAL;

	private Region m_rgn;
	private ScanLine m_scanLine;
	private int m_nScans;
	private int m_leftmost = Integer.MAX_VALUE;
	private int m_topmost = Integer.MAX_VALUE;
	private int m_rightmost = Integer.MIN_VALUE;
	private int m_bottommost = Integer.MIN_VALUE;

	/**
	 * Constructor for the RegionBuilder.
	 * @param rgn Region to operate on
	 */
	public RegionNormalBuilder(Region rgn)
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
	 * Starts the builder session on a new region.
	 * @param rgn Region to operate on
	 */
	public void startBuild(Region rgn)
	{
		// Any line in progress from an earlier session is dropped, so it is never appended to the
		// new region.
		m_scanLine = null;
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
	 * Starts the Builder session. The new region is created.
	 * 
	 */
	public void startBuild()
	{
		m_scanLine = null;
		// Each session gets a new Region, so a region returned earlier is never reused.
		m_rgn = new Region();
		// initialize variablea
		m_nScans = 0;
		m_leftmost = Integer.MAX_VALUE;
		m_topmost = Integer.MAX_VALUE;
		m_rightmost = Integer.MIN_VALUE;
		m_bottommost = Integer.MIN_VALUE;
	}

	/**
	 * Normal constructor. You should use startBuild() to initialize the builder session.
	 */
	public RegionNormalBuilder()
	{
		// m_scanLine starts out null, so addScan() calls are ignored until newScanLine() is
		// called.
		m_rgn = new Region();
	}

	/**
	 * Reserve number of scan lines for a region.
	 * Use this method only when you know exact number of scan lines in the new region.
	 * @param num Exact number of scan lines in the region
	 */
	public final void reserveScanLines(int num)
	{
		m_rgn.reserveScanLines(num);
	}

	/**
	 * Start new scan line in a region.
	 * @param top Top of the new scan line
	 * @param bottom Bottom of the new scan line
	 * 
	 */
	public final void newScanLine(int top, int bottom)
	{
		// finish current scan line
		doneScanLine();
		// create new scan line
		if (m_scanLine == null)
		{
			m_scanLine = new ScanLine(top, bottom);
		}
		else
		{
			m_scanLine.setTop(top);
			m_scanLine.setBottom(bottom);
		}
	}

	/**
	 * Start new scan line in a region.
	 * @param knownCapacity Approximate number of scans in the new scan line
	 * @param top Top of the new scan line
	 * @param bottom Bottom of the new scan line
	 * 
	 */
	public final void newScanLine(int knownCapacity, int top, int bottom)
	{
		// finish current scan line
		doneScanLine();
		// create new scan line
		if (m_scanLine == null)
		{
			// knownCapacity is used only when a new line object is made; a line object still held
			// is reused as is.
			m_scanLine = new ScanLine(knownCapacity);
		}
		m_scanLine.setTop(top);
		m_scanLine.setBottom(bottom);
	}

	/**
	 * Reserves number of scans on current scan line.
	 * this operation is just for optimization
	 * Use this method only when you know exact number of scans on the current scan line.
	 * @param num Exact number of scans on the current scan line
	 */
	public final void reserveScans(int num)
	{
		if (m_scanLine != null)
			m_scanLine.reserveScans(num);
	}

	/**
	 * Reserves number of scans on the region. This is just for optimization.
	 * @param num Approximative (!) number of scans on the region
	 * 
	 * Not implemented in this builder.
	 */
	public final void reserveTotalScans(int num)
	{
	}

	/**
	 * Add scan to the current scan line.
	 * @param left Left boundary of the new scan
	 * @param right Right boundary of the new scan
	 */
	public final void addScan(int left, int right)
	{
		if (m_scanLine != null)
		{
			// Scans go on in the order they are added. Callers give them left to right with no
			// overlap, since nothing here sorts or merges them.
			m_scanLine.appendScan(left, right);
			// The count covers every appended scan, including scans of lines that doneScanLine
			// later drops because they are empty.
			m_nScans++;
		}
	}

	/**
	 * Finishes region building. Returns the new region.
	 * @return Built region
	 */
	public final IRegion generateRegion()
	{
		// finish current scan line
		doneScanLine();
		// This marks the region normalized with the bounds collected from each line, with no
		// merging of equal adjacent lines; estimateRectangles() then returns m_nScans.
		Region res = m_rgn;
		// remove reference into region. We don't allow future modifications
		m_rgn = null;

		res.setNormalized(m_leftmost, m_rightmost, m_topmost, m_bottommost);
		res.setNumberScans(m_nScans);
		return res;
	}

	/**
	 * Finishes region building. Returns the new region, normalized.
	 * @return Built region
	 */
	public final Region generateNormalizeRegion()
	{
		// finish current scan line
		doneScanLine();
		Region res = m_rgn;
		// remove reference into region. We don't allow future modifications
		m_rgn = null;

		// Unlike generateRegion(), this merges adjacent equal lines and recomputes the bounds from
		// the lines.
		res.normalize();
		return res;
	}

	//
	// private methods
	//

	private final void doneScanLine()
	{
		// Empty lines are skipped, so they do not widen the bounds or enter the region, and the
		// object stays for reuse by the next newScanLine.
		if (m_scanLine == null || m_scanLine.isEmpty())
			return;

		if (m_scanLine.getBottom() > m_bottommost)
			m_bottommost = m_scanLine.getBottom();
		if (m_scanLine.getTop() < m_topmost)
			m_topmost = m_scanLine.getTop();
		int mostleft = m_scanLine.getMostLeft();
		if (mostleft < m_leftmost)
			m_leftmost = mostleft;
		int mostright = m_scanLine.getMostRight();
		if (mostright > m_rightmost)
			m_rightmost = mostright;

		// Lines are appended in call order, so callers must give bands from top to bottom without
		// overlap for the combine search to stay correct.
		m_rgn.appendScanLine(m_scanLine);
		// The region now owns this object, so the builder drops it and newScanLine creates a fresh
		// one instead of changing an appended line.
		m_scanLine = null;
	}

}
