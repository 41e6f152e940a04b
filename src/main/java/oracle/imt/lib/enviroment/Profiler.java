/*
 * Sums elapsed wall-clock milliseconds per numbered counter: enter(n) stores a start time, and
 * leave(n) adds the time since then and counts a hit, so calls must pair up per index. dump prints
 * each counter that has hits, as its percentage of the sum of all counters and its average time
 * per hit. start and stop keep a separate running total in m_total.
 */
package oracle.imt.lib.enviroment;

import java.io.PrintStream;

/**
 * Simple code profiler.
 */
public final class Profiler
{
	public static final String RCS_ID = "$Header: Profiler.java 09-mar-2004.17:06:34 devuser Exp $";

	private long m_total;
	private long m_start;
	private long[] m_counters;
	private long[] m_starts;
	private long[] m_hits;

	private final static int DEBUG_NONE = 0;
	private final static int DEBUG_FATAL = DEBUG_NONE + 1;
	private final static int DEBUG_ERROR = DEBUG_FATAL + 1;
	private final static int DEBUG_DEBUG = DEBUG_ERROR + 1;
	private final static int DEBUG_MAXIMUM = DEBUG_DEBUG + 1;

	private final static int DEBUG_LEVEL			= DEBUG_FATAL;
	
    /**
     * counts fixes the valid indices as 0 through counts-1.
     */
    Profiler(int counts)
    {
    	m_counters = new long[counts];
    	m_starts = new long[counts];
    	m_hits = new long[counts];
    }
    
    public final void enter(int n)
    {
    	try
    	{
    		// An out-of-range index only prints a stack trace; nothing is recorded.
    		m_starts[n] = System.currentTimeMillis();
    	}
    	catch(ArrayIndexOutOfBoundsException aiof_ex)
    	{
    		aiof_ex.printStackTrace();
    	}
    }
    
    public final void leave(int n)
    {
    	try
    	{
    		// Without a matching enter, m_starts[n] is still 0, so the whole current time is
    		// added.
    		m_counters[n] += (System.currentTimeMillis()-m_starts[n]);
    		m_hits[n]++;
    	}
    	catch(ArrayIndexOutOfBoundsException aiof_ex)
    	{
    		aiof_ex.printStackTrace();
    	}
    }
    
    public final void dumpLine(PrintStream out, int i)
    {
    	// % time
    	double val = m_counters[i]*100;
    	val = val/getTotal();

		// time per hit
		double timePerHit = (double)m_counters[i]/m_hits[i];

    	out.println(i + "= " + val +
			" hits =" +m_hits[i]+ " time per Hit = " + timePerHit);
    }
    
    private final long getTotal()
    {
    	long res = 0;
    	for(int i = 0; i<m_counters.length; i++)
    		res += m_counters[i];
    	return res;
    }
    
    public final void dump()
    {
		System.out.println("Profiler results>>");
    	for(int i = 0; i<m_counters.length; i++)
    	{
    		// Skipping unhit counters keeps dumpLine from dividing by a zero hit count.
    		if(m_hits[i] >0)
    			dumpLine(System.out, i);
    	}
		System.out.println("Profiler results<<");
    }
    
    public final void start()
    {
    	m_start = System.currentTimeMillis();
    }
    
    public final void stop()
    {
    	// Adds the time since the last start, so start and stop calls must alternate.
    	m_total += (System.currentTimeMillis() - m_start);
    }
	


}
