/*
 * Checks region algebra, region builders and scan lines against areas, bounds and scan-line text
 * worked out by hand. A region is a sequence of scan lines, each a band of rows [y1, y2) holding
 * horizontal scans [x1, x2), and its area counts every covered pixel once.
 */
package oracle.imt.lib.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.util.Enumeration;

import oracle.imt.lib.region.simple.SimpleRegionBuilder;
import org.junit.Test;

public class RegionTest
{
	/**
	 * enumLeftTop refills the same rectangle on each step, so the area is read from rect rather
	 * than from the returned element; the sum equals calcArea only if the rectangles cover the
	 * region without overlap.
	 */
	private static int enumeratedArea(IRegion rgn)
	{
		int area = 0;
		Rectangle rect = new Rectangle();
		for (Enumeration e = rgn.enumLeftTop(rect, null); e.hasMoreElements();)
		{
			e.nextElement();
			area += rect.width * rect.height;
		}
		return area;
	}

	@Test
	public void algebraOnRectangles()
	{
		Region rgn = new Region();
		rgn.combine(new Rectangle(0, 0, 10, 10), Region.OP_OR);
		rgn.combine(new Rectangle(5, 5, 10, 10), Region.OP_OR);
		// Two 10x10 squares overlapping in a 5x5 corner: 100 + 100 - 25 = 175.
		assertEquals(175, rgn.calcArea());
		assertEquals(new Rectangle(0, 0, 15, 15), rgn.getBounds());
		assertEquals(175, enumeratedArea(rgn));

		Region copy = new Region();
		copy.copy(rgn);
		assertEquals(175, copy.calcArea());

		// Removes the 5x5 top-left corner: 175 - 25 = 150.
		copy.combine(new Rectangle(0, 0, 5, 5), Region.OP_DIFF);
		assertEquals(150, copy.calcArea());
		// [5, 10) squared was covered, so XOR removes it: 150 - 25 = 125.
		copy.combine(new Rectangle(5, 5, 5, 5), Region.OP_XOR);
		assertEquals(125, copy.calcArea());
		// Within [0, 8) squared, 64 pixels minus the removed [0, 5) square (25) and [5, 8) square
		// (9) leave 30.
		copy.combine(new Rectangle(0, 0, 8, 8), Region.OP_AND);
		assertEquals(30, copy.calcArea());
		assertEquals(new Rectangle(0, 0, 8, 8), copy.getBounds());

		// 175 - 30 = 145; the AND that follows is empty because the shared part was just removed.
		rgn.combine(copy, Region.OP_DIFF);
		assertEquals(145, rgn.calcArea());
		rgn.combine(copy, Region.OP_AND);
		assertEquals(0, rgn.calcArea());
	}

	@Test
	public void buildersAndScanLines()
	{
		SimpleRegionBuilder sb = new SimpleRegionBuilder(2, 3);
		sb.startBuild();
		// Rows [0, 2) with scans [0, 4) and [6, 8) give 2 * 6 = 12; rows [2, 5) with scan [1, 3)
		// give 3 * 2 = 6; total 18, bounds x 0..8, y 0..5.
		sb.newScanLine(0, 2);
		sb.addScan(0, 4);
		sb.addScan(6, 8);
		sb.newScanLine(2, 5);
		sb.addScan(1, 3);
		IRegion simple = sb.generateRegion();
		assertEquals(18, simple.calcArea());
		assertEquals(new Rectangle(0, 0, 8, 5), simple.getBounds());

		RegionNormalBuilder nb = new RegionNormalBuilder();
		nb.startBuild();
		nb.newScanLine(0, 2);
		nb.addScan(0, 4);
		nb.addScan(6, 8);
		nb.newScanLine(2, 5);
		nb.addScan(1, 3);
		Region rgn = (Region) nb.generateRegion();
		assertEquals(18, rgn.calcArea());
		// One rectangle per scan: two in the first band, one in the second.
		assertEquals(3, rgn.estimateRectangles());

		Enumeration lines = rgn.enumScanLines();
		ScanLineReader first = (ScanLineReader) lines.nextElement();
		assertEquals(2, first.getScansNumber());
		assertEquals(6, first.getScan(1).getX1());
		// getScanRight gives x2 of scan 1, the same value getScan(1).getX2 would hold.
		assertEquals(8, first.getScanRight(1));
		assertEquals(3, ((ScanLineReader) lines.nextElement()).getHeight());
		assertFalse(lines.hasMoreElements());
	}

	@Test
	public void emptyBoundsAndInsertedScanLines()
	{
		Region rgn = new Region();
		assertEquals(new Rectangle(), rgn.getBounds());

		// Inserting high at 0 pushes low to index 1, and last goes to 2, so the lines end in y
		// order; areas 2 + 6 + 1 = 9.
		ScanLine low = new ScanLine(2, 4), high = new ScanLine(0, 2), last = new ScanLine(4, 5);
		low.addScan(0, 3);
		high.addScan(1, 2);
		last.addScan(0, 1);
		rgn.insertScanLine(0, low);
		rgn.insertScanLine(0, high);
		rgn.insertScanLine(2, last);
		assertEquals(3, rgn.getScanLineNum());
		assertEquals(9, rgn.calcArea());
		assertEquals(new Rectangle(0, 0, 3, 5), rgn.getBounds());

		rgn.clear();
		// A cleared region reports an empty rectangle even when handed a non-empty one to fill.
		assertEquals(new Rectangle(), rgn.getBounds(new Rectangle(1, 1, 1, 1)));
	}

	@Test
	public void scanLineCopyAndInvert()
	{
		ScanLine src = new ScanLine(0, 1);
		src.addScan(2, 5);
		ScanLine hit = new ScanLine(), line = new ScanLine();
		hit.copy(src);
		assertTrue(hit.isHit(3));
		line.copy(src);
		line.addScan(7, 9);
		// The text shows y1 - y2, then each scan as [x1, x2).
		assertEquals("Scan Line = {0 - 1[2, 5)[7, 9)}", line.toString());

		// Inside [0, 10) covered and uncovered parts swap, leaving the gaps.
		line.invert(0, 10);
		assertEquals("Scan Line = {0 - 1[0, 2)[5, 7)[9, 10)}", line.toString());
		// [5, 6) was covered, so only [6, 7) remains of that scan.
		line.invert(5, 6);
		assertEquals("Scan Line = {0 - 1[0, 2)[6, 7)[9, 10)}", line.toString());
		// Inside [1, 9) the covered [1, 2) and [6, 7) go and [2, 6) and [7, 9) appear; [7, 9)
		// joins [9, 10), giving 1 + 4 + 3 = 8.
		line.invert(1, 9);
		assertEquals("Scan Line = {0 - 1[0, 1)[2, 6)[7, 10)}", line.toString());
		assertEquals(8, line.getTotalLength());
	}
}
