/*
 * Keeps one reusable byte array that is replaced by a larger one, rounded up to the granularity,
 * only when a request exceeds its size. length reports the last requested size, which may be less
 * than the array's length, and data starts at offset zero.
 */
package oracle.imt.lib.base;

public class VMemoryBuffer
{
	public static final String RCS_ID = "$Header: VMemoryBuffer.java 09-mar-2004.17:06:33 devuser Exp $";

	private byte[] m_data;
	/**
	 * Stays -1 until allocate is first called.
	 */
	private int m_nLength = -1;
	private int m_granularity;

	public VMemoryBuffer(int granularity)
	{
		m_granularity = granularity;
	}

	/**
	 * Rounds n up to a multiple of granularity: n=10 with granularity 4 gives 8+4=12, while n=8
	 * stays 8.
	 */
	private static final int granulate(int n, int granularity)
	{
		return (granularity * (n / granularity))
			+ ((n % granularity) > 0 ? granularity : 0);
	}

	public final byte[] getData()
	{
		return m_data;
	}

	public final byte[] allocate(int nLen)
	{
		m_nLength = nLen;
		if (m_data == null || m_data.length < nLen) {
			nLen = granulate(nLen, m_granularity);
			System.out.println("VMemoryBuffer allocation " + nLen);
			m_data = new byte[nLen];
		}
		return m_data;
	}

	public final int length()
	{
		return m_nLength; 
	}

	public final int offs()
	{
		return 0;
	}
}
