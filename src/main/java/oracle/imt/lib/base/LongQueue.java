/*
 * Fixed-capacity ring of longs: once it is full, each push overwrites the oldest slot and returns
 * the value that slot held. Nothing is ever removed, so the queue goes from empty, to filling, to
 * permanently full.
 */
package oracle.imt.lib.base;

/**
 * Ring Buffer
 */
public class LongQueue
{
    public LongQueue(int capacity)
    {
        m_array = new long[capacity];
    }

    /**
     * Add value, and return the least recent one
     * @param val
     * @return removed value (defaults to 0)
     */
    public long push(long val)
    {
        long res = 0;
        // Equal indices mean the ring is full. For example, with capacity 3 after pushing 1, 2 and
        // 3, pushing 4 returns 1 and writes 4 at slot 0.
        if (m_oldest == m_next) {
            res = m_array[m_oldest++];
            if (m_oldest >= m_array.length) {
                m_oldest = 0;
            }
        }
        else if (m_oldest < 0) {
            // A zero-capacity queue stays empty and hands the pushed value straight back.
            if (m_array.length == 0) return val;
            m_oldest = 0;
        }

        m_array[m_next++] = val;
        if (m_next >= m_array.length)
            m_next = 0;
        return res;
    }

    public boolean isEmpty()
    {
        return m_oldest < 0;
    }
    
    public int size()
    {
        if (m_next == m_oldest) {
            return m_array.length;
        }
        else if (m_oldest == -1) {
            return 0;
        }
        else {
            return m_next - m_oldest;
        }
    }

    private final long[] m_array;
    private int m_oldest = -1;
    private int m_next;
}
