/*
 * Reads one scan line: each scan's left and right edge and the line's vertical extent.
 */
package oracle.imt.lib.region;

public interface IScanLineReader {
	public int getScansNumber();

	public int getScanLeft(int nIndex);

	public int getScanRight(int nIndex);

	public int getBottom();

	public int getTop();

	public int getHeight();
}
