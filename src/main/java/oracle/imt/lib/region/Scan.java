package oracle.imt.lib.region;

/**
 * One span [x1, x2) of a scan line. ScanLine fills it in place, so one instance can be reused
 * while enumerating.
 */
public class Scan
{
	/**
	 * The span's width is x2 - x1; it is empty when they are equal.
	 */
	public int x1, x2;

	public Scan()
	{
	}

	public int getX1()
	{
		return x1;
	}

	public int getX2()
	{
		return x2;
	}
}
