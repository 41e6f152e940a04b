/*
 * Sums integer values per key. Each new key takes the next free slot of a fixed-size int array,
 * the Hashtable maps that key to its slot index, and add2Value adds into the slot. dump walks the
 * used slots in order and recovers each slot's key by searching the table.
 */
package oracle.imt.lib.enviroment;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Accumulates integer values per key.
 */
public final class ValueAccumulator
{
	public static final String RCS_ID = "$Header: ValueAccumulator.java 09-mar-2004.17:06:34 devuser Exp $";

	private final Hashtable m_table = new Hashtable(100);
	private int[] m_data;
	private int m_last;

	private final static int DEBUG_NONE = 0;
	private final static int DEBUG_FATAL = DEBUG_NONE + 1;
	private final static int DEBUG_ERROR = DEBUG_FATAL + 1;
	private final static int DEBUG_DEBUG = DEBUG_ERROR + 1;
	private final static int DEBUG_MAXIMUM = DEBUG_DEBUG + 1;

	private final static int DEBUG_LEVEL			= DEBUG_FATAL;

	/**
	 * max caps how many distinct keys can be held.
	 */
	ValueAccumulator(int  max)
	{
		m_data = new int[max];
	}

	public void add2Value(Object id, int value)
	{
		Object slot = m_table.get(id);
		if(slot==null)
		{
			// Once max keys have slots, a new key throws, while values for known keys can still be
			// added.
			if(m_last == m_data.length)
				throw new ArrayIndexOutOfBoundsException(m_last);
			slot = new Integer(m_last++);
			m_table.put(id,slot);
		}
		m_data[((Integer)slot).intValue()] += value;
	}

	/**
	 * Linear scan over every entry, so dump costs grow with the square of the key count; returns
	 * null when no key owns slot n.
	 */
	public Object findName(int n)
	{
		Enumeration enumeration = m_table.keys();
		Object id;
		while(enumeration.hasMoreElements())
		{
			id = enumeration.nextElement();
			if(((Integer)m_table.get(id)).intValue()==n)
			{
				return id;
			}
		}
		return null;
	}
    
    public void dump()
    {
		System.out.println("ValueAccumulator results>>");
        int i;
    	for(i = 0; i<m_last; i++)
    	{
			System.out.println(i + "= " + findName(i) + ", "+ m_data[i]);
    	}
		System.out.println("ValueAccumulator results<<");
    }
	
}
