/*
 * Walks a region's scan lines and their scans and turns each scan into a rectangle: the rows come
 * from the line and the columns from the scan. Two direction bits choose top-to-bottom or reverse
 * for lines, and left-to-right or reverse for scans. The caller's rectangle is overwritten and
 * returned as every element, and attachRegion lets one enumerator be reused.
 */
package oracle.imt.lib.region;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class RectangleEnumerator implements Enumeration {
	public static final String RCS_ID = "$Header: RectangleEnumerator.java 09-mar-2004.17:06:39 jdoe Exp $";
	private static final int START_LEFT = 1;
	private static final int START_TOP = 2;
	/**
	 * Each corner is a mix of the two start bits, giving values 0 to 3.
	 */
	static final int DIR_LEFT_TOP = START_LEFT | START_TOP;
	static final int DIR_RIGHT_TOP = START_TOP;
	static final int DIR_LEFT_BOTTOM = START_LEFT;
	static final int DIR_RIGHT_BOTTOM = 0;
	private static final int DEBUG_NONE = 0;
	private static final int DEBUG_FATAL = 1;
	private static final int DEBUG_ERROR = 2;
	private static final int DEBUG_DEBUG = 3;
	private static final int DEBUG_MAXIMUM = 4;
	private static final int DEBUG_LEVEL = DEBUG_FATAL;
	private Rectangle m_rect;
	private Region m_rgn;
	private ScanLine m_scanline;
	/**
	 * -1 means no line has been read yet, so getNextScanLine starts at the first or last line.
	 */
	private int m_scanLineNum = -1;
	private int m_scanNum = -1;
	private boolean m_left2right_dir = false;
	private boolean m_top2bottom_dir = false;
	private final Scan m_scan = new Scan();
	private Rectangle m_ready;

	RectangleEnumerator(Region rgn, Rectangle rect, int nDir) {
		this.attachRegion(rgn, rect, nDir);
	}

	/**
	 * Resets every cursor for a fresh walk; a null rect makes the enumeration empty at once.
	 */
	void attachRegion(Region rgn, Rectangle rect, int nDir) {
		m_left2right_dir = (nDir & START_LEFT) == START_LEFT;
		m_top2bottom_dir = (nDir & START_TOP) == START_TOP;
		m_rgn = rgn;
		m_rect = rect;
		m_ready = null;
		m_scanline = null;
		m_scanLineNum = -1;
		m_scanNum = -1;
	}

	/**
	 * Fetches ahead into m_ready, so repeated calls don't skip elements; once m_rect is null, this
	 * stays false.
	 */
	public boolean hasMoreElements() {
		while (m_rect != null) {
			if (m_ready != null) {
				return true;
			}
			m_ready = this.makeNextRect();
		}
		return false;
	}

	public Object nextElement()
	throws NoSuchElementException {
		Rectangle res = null;
		while (m_rect != null) {
			if (m_ready != null) {
				res = m_ready;
				m_ready = null;
				return res;
			}
			m_ready = this.makeNextRect();
		}
		throw new NoSuchElementException("No elements left");
	}

	/**
	 * Steps to the next line in the chosen order and points the scan index at its first or last
	 * scan. It returns null past either end, e.g. index 3 when there are 3 lines.
	 */
	private final ScanLine getNextScanLine() {
		m_scanline = null;
		if (m_scanLineNum == -1) {
			if (m_top2bottom_dir) {
				m_scanLineNum = 0;
			} else {
				m_scanLineNum = m_rgn.getScanLineNum() - 1;
			}
		} else if (m_top2bottom_dir) {
			++m_scanLineNum;
		} else {
			--m_scanLineNum;
		}
		if (m_scanLineNum < 0 || m_scanLineNum >= m_rgn.getScanLineNum()) {
			return null;
		}
		m_scanline = m_rgn.getScanLine(m_scanLineNum);
		if (m_left2right_dir) {
			m_scanNum = 0;
		} else {
			m_scanNum = m_scanline.getScanNum() - 1;
		}
		return m_scanline;
	}

	private final Scan getNextScan() {
		if (m_scanline == null || m_scanNum < 0 || m_scanNum >= m_scanline.getScanNum()) {
			m_scanline = this.getNextScanLine();
		}
		if (m_scanline == null || m_scanNum < 0 || m_scanNum >= m_scanline.getScanNum()) {
			return null;
		}
		if (m_left2right_dir) {
			// The shared m_scan is filled, then the index steps in the scan direction.
			return m_scanline.getScan(m_scanNum++, m_scan);
		}
		return m_scanline.getScan(m_scanNum--, m_scan);
	}

	private static final void checkDir(int nDir) {
		switch (nDir) {
		case DIR_LEFT_BOTTOM:
		case DIR_LEFT_TOP:
		case DIR_RIGHT_TOP:
		case DIR_RIGHT_BOTTOM: {
			return;
		}
		}
		throw new IllegalArgumentException("Invalid Direction scpecified " + nDir);
	}

	private static final void checkRegion(Region rgn) {
		rgn.normalize();
	}

	private final Rectangle makeNextRect() {
		Scan curScan = this.getNextScan();
		if (curScan != null) {
			m_rect.y = m_scanline.top;
			m_rect.height = m_scanline.bottom - m_scanline.top;
			m_rect.x = curScan.x1;
			m_rect.width = curScan.x2 - curScan.x1;
			return m_rect;
		}
		m_rect = null;
		return null;
	}
}
