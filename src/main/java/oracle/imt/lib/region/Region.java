package oracle.imt.lib.region;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import oracle.imt.lib.base.IObjectStatistics;

/**
 * A region may be a sequence of adjacent rectangles.
 * The internal representation of a region is one rectangle per scan line.
 * 
 * Region algorithm is implemented by scan line approach.
 * Firstly it checks all rectangles for intersection between input scan line and region scan line,
 * then applies the operator on each intersection range.
 * 
 */
public final class Region implements IRegion
{
	/**
	 *  And operator
	 */
	public static final int OP_AND = 1;
	/**
	 *  Or operator
	 */
	public static final int OP_OR = 2;
	/**
	 *  XOr operator
	 */
	public static final int OP_XOR = 3;
	/**
	 *  Difference operator
	 */
	public static final int OP_DIFF = 4;

	/** 
	 * leftmost coordinate of this region.
	 */
	private int m_leftmost;

	/** rightmost coordinate of this region.
	 */
	private int m_rightmost;

	/** topmost coordinate of this region.
	 */
	private int m_topmost;

	/** bottommost coordinate of this region.
	 */
	private int m_bottommost;

	private static final int DEBUG_NONE = 0;
	private static final int DEBUG_FATAL = 1;
	private static final int DEBUG_ERROR = 2;
	private static final int DEBUG_DEBUG = 3;
	private static final int DEBUG_MAXIMUM = 4;
	private static final int DEBUG_LEVEL = DEBUG_FATAL;

	// Reusable temp scan line 
	// IMPORTANT : if multitasking is required we have to use synchronize here.
	private final ScanLine m_emptyScanLine = new ScanLine();

	/**
	 * Scan lines are kept sorted by top; the search and combine steps walk the list forward from a
	 * position and rely on that order.
	 */
	private final Vector m_scanLines = new Vector(5, 5);

	/** 
	 * when an operation is applied to the region, the region becomes unnormalized 
	 * until next normalize() operation. 
	 */
	private boolean m_isNormalized = false;

	/**
	 * Holds only the last result of calcArea(); nothing else updates it.
	 */
	private int m_totalArea;

	private int m_nScans;

	/**
	 * returns the bounding rect. 
	 */
	public final Rectangle getBounds()
	{
		// Bounds are valid only after normalize(), so each query recomputes them when a combine or
		// append has happened since.
		if (!m_isNormalized)
			normalize();

		// Width and height are right minus left and bottom minus top, so the right and bottom
		// edges are exclusive. An empty region keeps the min/max sentinels, so its bounds are zero.
		if (isEmpty())
			return new Rectangle();
		return new Rectangle(m_leftmost, m_topmost, m_rightmost - m_leftmost, m_bottommost - m_topmost);
	}

	/**
	 * sets the bounding rect. 
	 */
	public final Rectangle getBounds(Rectangle rect)
	{
		if (!m_isNormalized)
			normalize();

		if (isEmpty())
			rect.setBounds(0, 0, 0, 0);
		else
			rect.setBounds(m_leftmost, m_topmost, m_rightmost - m_leftmost, m_bottommost - m_topmost);
		return rect;
	}

	/**
	 * calculates area. 
	 */
	public final int calcArea()
	{
		m_totalArea = 0;
		for (int i = 0; i < m_scanLines.size(); i++)
		{
			ScanLine cur = (ScanLine) m_scanLines.elementAt(i);
			// Each scan line is one band of constant shape, so its area is the covered horizontal
			// length times the band height, for example 30 covered pixels over rows 10 to 14 gives
			// 120.
			m_totalArea += cur.getTotalLength() * (cur.bottom - cur.top);
		}
		return m_totalArea;
	}

	/**
	 * dumps the region to stdout. 
	 */
	public void dump()
	{
		String val;

		int lastY = m_topmost;
		int x;
		for (x = m_leftmost; x < m_rightmost; x++)
		{
			System.out.print("-");
		}
		System.out.println("");
		for (int i = 0; i < m_scanLines.size(); i++)
		{
			ScanLine cur = (ScanLine) m_scanLines.elementAt(i);
			val = "";
			for (int y = lastY; y < cur.top; y++)
			{
				for (x = m_leftmost; x < m_rightmost; x++)
				{
					System.out.print(".");
				}
				System.out.println("");
			}
			// Each row is padded from the left bound, so it lines up with the border.
			for (x = m_leftmost; x < cur.getMostLeft(); x++)
			{
				val += ".";
			}
			for (x = cur.getMostLeft(); x < cur.getMostRight(); x++)
			{
				val += cur.isHit(x) ? "*" : ".";
			}
			for (x = cur.getMostRight(); x < m_rightmost; x++)
			{
				val += ".";
			}
			for (int y = cur.top; y < cur.bottom; y++)
				System.out.println(val);
			lastY = cur.bottom;
		}
		for (x = m_leftmost; x < m_rightmost; x++)
		{
			System.out.print("-");
		}
		System.out.println("");
	}

	/**
	 * estimates number of rectangles in region. 
	 * if region is normalized, this value is exact.
	 */
	public final int estimateRectangles()
	{
		// A normalized region has m_nScans set by normalize() or by a builder; otherwise the count
		// is summed from the scan lines and may include bands that normalize() would merge.
		if (m_isNormalized)
			return m_nScans;
			
		int totalNum = 0;
		for (int i = 0; i < m_scanLines.size(); i++)
		{
			ScanLine cur = (ScanLine) m_scanLines.elementAt(i);
			totalNum += cur.getScanNum();
		}
		return totalNum;
	}

	/**
	 * normalizes the region: computes its bounds and merges adjacent equal scan lines. 
	 */
	public final void normalize()
	{
		ScanLine last_scan = null;

		int i = 0;
		// The bounds start at the opposite extremes so that the first scan line replaces them
		// through min and max.
		m_leftmost = Integer.MAX_VALUE;
		m_rightmost = Integer.MIN_VALUE;
		m_topmost = Integer.MAX_VALUE;
		m_bottommost = Integer.MIN_VALUE;
		m_nScans = 0;
		// optimize the region.
		while (i < m_scanLines.size())
		{
			ScanLine cur = (ScanLine) m_scanLines.elementAt(i);

			m_leftmost = Math.min(m_leftmost, cur.getMostLeft());
			m_rightmost = Math.max(m_rightmost, cur.getMostRight());
			m_topmost = Math.min(m_topmost, cur.top);
			m_bottommost = Math.max(m_bottommost, cur.bottom);

			// Two bands merge only when they touch vertically, with no gap, and have identical
			// horizontal scans. For example [0,5) and [5,9) with equal scans become [0,9).
			if (last_scan != null && last_scan.bottom == cur.top && last_scan.equalScans(cur))
			{
				// remove this line , and combine vertically.
				last_scan.bottom = cur.bottom;
				// The removed element shifts the next one into position i, so i stays where it is.
				m_scanLines.removeElementAt(i); // leave i untouched.
			}
			else
			{
				// Only lines that survive as a band start are prepared, and only they add to
				// m_nScans. Merged lines share the survivor's scans.
				cur.prepare_data();
				last_scan = (ScanLine) m_scanLines.elementAt(i);
				m_nScans += cur.getScanNum();
				i++;
			}
		}
		m_isNormalized = true;
		estimateRectangles();
	}

	/**
	 * check equality. 
	 */
	public final boolean equals(Region rgn)
	{
		// Both sides are normalized first, so regions built differently but covering the same area
		// compare band by band. Both receivers are changed by this call.
		normalize();
		rgn.normalize();
		if (m_scanLines.size() != rgn.m_scanLines.size())
		{
			return false;
		}

		for (int i = 0; i < m_scanLines.size(); i++)
		{
			if (!((ScanLine) m_scanLines.elementAt(i)).equals(rgn.m_scanLines.elementAt(i)))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * check equality. 
	 */
	public final boolean equals(Object obj)
	{
		if (obj instanceof Region)
		{
			return equals((Region) obj);
		}
		else
			return false;
	}

	/**
	 * hash code agreeing with equals. 
	 */
	public final int hashCode()
	{
		normalize();
		return m_scanLines.hashCode();
	}

	/**
	 * copy region. 
	 */
	public final void copy(Region rgn)
	{
		m_scanLines.removeAllElements();
		// The new scan lines are fresh copies, so later changes to either region do not reach the
		// other.
		m_scanLines.ensureCapacity(rgn.m_scanLines.capacity());
		ScanLine scan = null;
		ScanLine other_scan = null;
		for (int i = 0; i < rgn.m_scanLines.size(); i++)
		{
			other_scan = ((ScanLine) rgn.m_scanLines.elementAt(i));
			scan = new ScanLine(other_scan.top, other_scan.bottom);
			scan.copy(other_scan);
			m_scanLines.addElement(scan);
		}
		m_isNormalized = false;
	}

	/**
	 * clears region. 
	 */
	public final void clear()
	{
		m_isNormalized = false;
		m_scanLines.removeAllElements();
	}

	/**
	 * check emptyness. 
	 */
	public final boolean isEmpty()
	{
		return m_scanLines.size() <= 0;
	}

	/**
	 * combine region with a rectangle. 
	 */
	public final void combine(Rectangle rect, int op)
	{
		boolean emptySquare = false;
		// A rectangle with zero width or height adds no band. The gap and tail passes below still
		// run so that the operator is applied over the existing rows, which for AND empties the
		// region.
		if (rect.width == 0 || rect.height == 0)
			emptySquare = true;

		int top = default_top();
		int bottom = default_bottom();

		int pos = 0;

		// For the rows above the rectangle, a band with no scans is combined first. This lets AND
		// and DIFF see the area the rectangle does not cover, so AND clears those rows.
		if (top != -1 && top < rect.y && !emptySquare)
		{
			m_emptyScanLine.top = top;
			m_emptyScanLine.bottom = rect.y;
			pos = combineScanLine(m_emptyScanLine, op, pos);
		}
		if (!emptySquare)
		{
			m_emptyScanLine.top = rect.y;
			m_emptyScanLine.bottom = rect.y + rect.height;
			// The scans of the shared temporary are filled here and cleared right after, so it
			// must hold no scans when combine starts, and it must never be used by two combines at
			// once.
			m_emptyScanLine.addScan(rect.x, rect.x + rect.width);

			pos = combineScanLine(m_emptyScanLine, op, pos);
			// The next pass starts below the rectangle; if the region's old bottom is lower, the
			// remaining rows get an empty band too.
			top = m_emptyScanLine.bottom;
		}

		m_emptyScanLine.clear();

		if (top != -1 && bottom != -1 && top < bottom)
		{
			m_emptyScanLine.top = top;
			m_emptyScanLine.bottom = bottom;

			pos = combineScanLine(m_emptyScanLine, op, pos);
		}

		m_isNormalized = false;
	}

	/**
	 * combine region with another region. 
	 */
	public final void combine(Region rgn, int op)
	{
		// The first scan is read only to initialise the variable; the loop reads it again.
		ScanLine scan = rgn.m_scanLines.size() > 0 ? (ScanLine) rgn.m_scanLines.elementAt(0) : null;

		int top = default_top();
		int bottom = default_bottom();
		int pos = 0;

		for (int i = 0; i < rgn.m_scanLines.size(); i++)
		{

			scan = (ScanLine) rgn.m_scanLines.elementAt(i);

			// A vertical gap between the other region's bands is combined as an empty band, so AND
			// removes the rows in the gap.
			if (top != -1 && top < scan.top)
			{
				m_emptyScanLine.top = top;
				m_emptyScanLine.bottom = scan.top;
				pos = combineScanLine(m_emptyScanLine, op, pos);
			}

			pos = combineScanLine(scan, op, pos);
			top = scan.bottom;
		}

		// Rows of this region below the other region's last band are combined as empty, so AND
		// trims them.
		if (top != -1 && bottom != -1 && top < bottom)
		{
			m_emptyScanLine.top = top;
			m_emptyScanLine.bottom = bottom;

			pos = combineScanLine(m_emptyScanLine, op, pos);
		}

		m_isNormalized = false;
	}

	/**
	 * enumerates all rectangles composing the region from left to right and top to bottom.
	 */
	public Enumeration enumLeftTop(Rectangle rect, Enumeration enumeration)
	{
		if (enumeration == null)
		{
			return new RectangleEnumerator(this, rect, RectangleEnumerator.DIR_LEFT_TOP);
		}
		else
		{
			((RectangleEnumerator) enumeration).attachRegion(this, rect, RectangleEnumerator.DIR_LEFT_TOP);
			return enumeration;
		}

	}

	/**
	 * enumerates all rectangles composing the region from right to left and top to bottom.
	 */
	public Enumeration enumRightTop(Rectangle rect, Enumeration enumeration)
	{
		if (enumeration == null)
		{
			return new RectangleEnumerator(this, rect, RectangleEnumerator.DIR_RIGHT_TOP);
		}
		else
		{
			((RectangleEnumerator) enumeration).attachRegion(this, rect, RectangleEnumerator.DIR_RIGHT_TOP);
			return enumeration;
		}

	}

	/**
	 * enumerates all rectangles composing the region from left to right and bottom to top.
	 */
	public Enumeration enumLeftBottom(Rectangle rect, Enumeration enumeration)
	{
		if (enumeration == null)
		{
			return new RectangleEnumerator(this, rect, RectangleEnumerator.DIR_LEFT_BOTTOM);
		}
		else
		{
			((RectangleEnumerator) enumeration).attachRegion(this, rect, RectangleEnumerator.DIR_LEFT_BOTTOM);
			return enumeration;
		}

	}

	/**
	 * enumerates all rectangles composing the region from right to left and bottom to top.
	 */
	public Enumeration enumRightBottom(Rectangle rect, Enumeration enumeration)
	{
		if (enumeration == null)
		{
			return new RectangleEnumerator(this, rect, RectangleEnumerator.DIR_RIGHT_BOTTOM);
		}
		else
		{
			((RectangleEnumerator) enumeration).attachRegion(this, rect, RectangleEnumerator.DIR_RIGHT_BOTTOM);
			return enumeration;
		}

	}

	/**
	 * enumerates all scans lines composing the region.
	 */
	public Enumeration enumScanLines()
	{
		return new ScanLineEnumerator(this, new ScanLineReader(), true);
	}

	/** 
	 * dumps the region to a string. 
	 */
	public String toString()
	{
		StringBuffer res = new StringBuffer("Region = {");

		for (int i = 0; i < m_scanLines.size(); i++)
		{
			res.append(m_scanLines.elementAt(i));
		}
		res.append("}");
		return res.toString();
	}

	/** 
	 * dumps the region to a string. as a set of rectangles.
	 */
	public String toStringAsRectangles()
	{
		StringBuffer res = new StringBuffer("Region = {");
		Rectangle rect = new Rectangle();
		Enumeration enumeration = enumLeftTop(rect, null);
		while (enumeration.hasMoreElements())
		{
			rect = (Rectangle) enumeration.nextElement();
			res.append("[");
			res.append(rect.x);
			res.append(",");
			res.append(rect.y);
			res.append(",");
			res.append(rect.width);
			res.append(",");
			res.append(rect.height);
			res.append("]");
			res.append(" , ");
		}
		res.append("}");
		return res.toString();
	}

	/** 
	 * implementation of IRegion interface. 
	 */
	public void provideInternalStats(IObjectStatistics stats)
	{
		Enumeration lines = m_scanLines.elements();
		while (lines.hasMoreElements())
		{
			ScanLine scanline = (ScanLine) lines.nextElement();
			stats.addObject(scanline);
			stats.addObject(scanline.getScansDynamicArray());
			stats.addObject(scanline.getScansArray());
		}
	}

	/** 
	 * sets the number of scans. 
	 */
	final void setNumberScans(int nScans)
	{
		m_nScans = nScans;
	}

	/** 
	 * sets the normal value. 
	 */
	final void setNormalized(int leftmost, int rightmost, int topmost, int bottommost)
	{
		m_leftmost = leftmost;
		m_rightmost = rightmost;
		m_topmost = topmost;
		m_bottommost = bottommost;
		m_isNormalized = true;
	}

	/**
	 * reserve nubmer of scan lines.
	 * for optimization. 
	 */
	final void reserveScanLines(int num)
	{
		m_scanLines.ensureCapacity(num);
	}

	/** 
	 * append this scan line. 
	 */
	final void appendScanLine(ScanLine scan)
	{
		m_scanLines.addElement(scan);
		m_isNormalized = false;
	}

	/** 
	 * insert this scan line. 
	 */
	final void insertScanLine(int pos, ScanLine scan)
	{
		// A position past the end appends; otherwise the scan lines from pos on shift down by one.
		if (pos > m_scanLines.size())
		{
			appendScanLine(scan);
			return;
		}
		m_scanLines.insertElementAt(scan, pos);
		m_isNormalized = false;
	}

	/** 
	 * gets the number of scan lines. 
	 */
	final int getScanLineNum()
	{
		return m_scanLines.size();
	}

	/** 
	 * gets the scan line at the given index. 
	 */
	final ScanLine getScanLine(int i)
	{
		return (ScanLine) m_scanLines.elementAt(i);
	}

	///////////////////////////////////////////////////////////////////
	//////////// private methods
	///////////////////////////////////////////////////////////////////

	//find first scan line which has at least one point
	// in common with current range between top and bottom. 
	// returns the array index.
	private final int findFirstIntersect(int top, int bottom, int start)
	{
		ScanLine scan = null;
		int len = m_scanLines.size();
		int pos = start;
		while (pos < len)
		{
			scan = (ScanLine) m_scanLines.elementAt(pos);
			// Scan lines are sorted, so the first one whose bottom is not above top ends the
			// search. A line whose bottom equals top touches without overlapping and is still
			// returned.
			if (top <= scan.bottom)
				break;
			pos++;
		}
		return pos;
	}

	//find first scan line which does not have any points
	// in common with the current range between top and bottom
	// returns array index.
	private final int findNextAfterIntersection(int top, int bottom, int start)
	{
		ScanLine scan = null;
		int len = m_scanLines.size();
		int pos = start;
		while (pos < len)
		{
			scan = (ScanLine) m_scanLines.elementAt(pos);
			// This stops at the first line starting at or below bottom; lines before it may
			// overlap the range.
			if (scan.top >= bottom)
				break;
			pos++;
		}
		return pos;
	}

	//region is partially covered by scan, and op.
	private final int combineNoMatch(ScanLine scan, int op, int start_pos)
	{
		ScanLine new_scan = null;
		switch (op)
		{
			// With no matching band left, AND drops every line from start_pos on, because nothing
			// remains to intersect them with.
			case OP_AND :
				if (start_pos < m_scanLines.size())
					m_scanLines.setSize(start_pos);
				break;
			case OP_DIFF :
				// do nothing ;
				break;
			case OP_OR :
				new_scan = new ScanLine();
				new_scan.copy(scan);
				break;
			// XOR against an empty line leaves scan's own ranges; building it through
			// combineScanLine with scan's bounds gives a fresh line.
			case OP_XOR :
				new_scan = new ScanLine();
				new_scan.top = scan.top;
				new_scan.bottom = scan.bottom;
				new_scan.combineScanLine(scan, op);
				break;
			default :
				throw new IllegalArgumentException("Invalid Oparation Code = " + op);

		}
		// Lines with no scans are never stored, so isEmpty() on the region means no scan lines.
		if (new_scan != null && !new_scan.isEmpty())
		{
			m_scanLines.addElement(new_scan);
		}

		// This returns the list end, so later combines search only the lines after what was just
		// appended.
		return m_scanLines.size();
	}

	//region is totally covered by scan, and op.
	private final int combineScanLine(ScanLine scan, int op, int start_pos)
	{

		int len = m_scanLines.size();
		int begin = len; // position of first intersecting interval
		int end = len; // position of first non intersecting interval.

		begin = findFirstIntersect(scan.top, scan.bottom, start_pos);
		// No existing line reaches scan's rows, so the whole scan is handled as non-overlapping
		// and appended past the end.
		if (begin == len)
		{
			end = combineNoMatch(scan, op, start_pos);
		}
		else
		{
			end = findNextAfterIntersection(scan.top, scan.bottom, begin);
			end = combineRange(scan, op, start_pos, begin, end);
		}
		return end;
	}

	private final int default_top()
	{
		// -1 marks an empty region; the callers test for it before treating the value as a row.
		return m_scanLines.size() > 0 ? ((ScanLine) m_scanLines.elementAt(0)).top : -1;
	}

	private final int default_bottom()
	{
		int len = m_scanLines.size();
		return len > 0 ? ((ScanLine) m_scanLines.elementAt(len - 1)).bottom : -1;
	}

	//region intersects with scan.
	private final int combineRange(ScanLine scan, int op, int start_pos, int begin, int end)
	{
		ScanLine cur = null;
		ScanLine new_scan = null;
		ScanLine prev = null;
		int top = scan.top;
		int bottom = scan.bottom;

		int last_covered = scan.top;
		int i = begin;
		while (i < m_scanLines.size())
		{
			cur = (ScanLine) m_scanLines.elementAt(i);
			// Rows of scan above cur that hold no line yet get an empty line inserted, which is
			// then combined on the next pass. Its bottom is clamped so it never goes past scan.
			if (last_covered < cur.top)
			{
				new_scan = new ScanLine();
				new_scan.top = last_covered;
				new_scan.bottom = Math.min(cur.top, bottom);
				m_scanLines.insertElementAt(new_scan, i);
				// new scan inserted in i position.
				// cur is now at position i+1.
				// continue with the new scan at position i.
				continue;
			}
			else if (cur.top < last_covered)
			{
				// split cur
				new_scan = new ScanLine();
				// This splits cur at last_covered. The upper part keeps cur's scans unchanged,
				// since scan does not cover it, and the loop skips over it.
				new_scan.copy(cur);
				new_scan.top = cur.top;
				new_scan.bottom = last_covered;
				cur.top = last_covered;
				m_scanLines.insertElementAt(new_scan, i);
				// cur is now at position i+1
				// no need to set last_covered because continue with the new cur.
				i++;
				continue;
			}
			else if (cur.bottom > bottom)
			{
				// split.
				new_scan = new ScanLine();
				// This splits cur at scan's bottom so that the op only touches rows inside scan.
				// The lower part keeps cur's old scans.
				new_scan.copy(cur);
				new_scan.bottom = cur.bottom;
				new_scan.top = bottom;
				cur.bottom = bottom;
				if (i + 1 >= m_scanLines.size())
				{
					m_scanLines.addElement(new_scan);
				}
				else
				{
					m_scanLines.insertElementAt(new_scan, i + 1);
				}
				// cur is now at position i, in the next loop we try with last_convered ==
				// bottom
				// continue with the same cur.
				continue;
			}
			//now cur.top ==last_covered && cur.bottom <=bottom
			last_covered = cur.bottom;
			// apply op on the interval covered by scan over cur.

			cur.combineScanLine(scan, op);
			//after combination cur may have no scan at all, and hence isEmpty().

			if (cur.isEmpty())
			{
				// A line left with no scans (for example after AND or DIFF) is removed rather than
				// kept, which keeps the no-empty-lines rule.
				m_scanLines.removeElementAt(i);
				// the next scan line is NOW at position i, and we continue with it automatically.
			}
			else
			{
				// just continue with next.
				i++;
			}
			// Stop once scan is fully covered, so later lines stay untouched and the returned
			// index marks where the next band's search starts.
			if (last_covered == scan.bottom)
			{
				break;
			}

		}

		// untill the end of the scan line the remaining part should be filled in.
		if (last_covered < scan.bottom)
		{
			// scan.top is changed only for the call and is put back after it, because scan may
			// belong to the other region or be the shared temporary.
			int tmp_scan_top = scan.top;
			scan.top = last_covered;
			i = combineNoMatch(scan, op, i);
			scan.top = tmp_scan_top;
		}
		return i;
	}

}
