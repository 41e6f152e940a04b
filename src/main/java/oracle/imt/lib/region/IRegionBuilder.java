/*
 * Declares the steps for building a region from scan lines of horizontal scans, with capacity
 * hints, ending in generateRegion.
 */
package oracle.imt.lib.region;

public interface IRegionBuilder {
	public void startBuild();

	public void reserveScanLines(int nScanLines);

	public void reserveTotalScans(int nTotalScans);

	public void reserveScans(int nScans);

	public void newScanLine(int y1, int y2);

	public void newScanLine(int nScans, int y1, int y2);

	public void addScan(int x1, int x2);

	public IRegion generateRegion();
}
