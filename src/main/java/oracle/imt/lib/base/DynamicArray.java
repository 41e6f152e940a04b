package oracle.imt.lib.base;

/** A non synchronized vector class. */

public class DynamicArray

{
public static final String RCS_ID = "$Header: DynamicArray.java 09-mar-2004.17:06:32 devuser Exp $";

private Object m_array[];
private int       m_num;

private static final int INCREMENT = 10;

/**
 * Rounds x up to a multiple of granularity, e.g. granulate(11, 10) = 20 and granulate(10, 10) =
 * 10.
 */
private static final int granulate(int x, int granularity) {
    return granularity * (x/granularity) + ( (x%granularity) > 0 ? granularity : 0);
}


/**
 * Adds an object to the dynamic vector. If there is no más
 * room the array is automatically expanded.
 */
public void add(Object o)

    {

    if ((m_array==null)||(m_num>=m_array.length))
        {
        Object tmp_array[] = m_array;

        // Grows by at most one block of INCREMENT, e.g. full at 10 goes to 20.
        int new_size = granulate(m_num+1,INCREMENT);
        m_array = new Object[new_size];

        if (tmp_array!=null)
            {

            for (int i=0;i<m_num;i++)
                {
                m_array[i] = tmp_array[i];
                }

            }

        }

    // Null elements are stored like any other.
    m_array[m_num++] = o;

    }

/**
 * Gets the number of elements in the array (i.e
 * the next hole to be added).
 */
public int size()

    {
    return m_num;
    }


/**
 * Gets the nth element of the array. Use with caution!
 * Provides no range checking!
 */
public Object get(int n)

    {
    // Indexes at or past size() may hold stale objects left after clear, or throw if beyond
    // capacity.
    return m_array[n];

    }


/**
 * Allows indexed access to the dynamic array.
 */
public Object elementAt(int n)

    {
    return m_array[n];
    }


/**
 * Gets the raw array itself. The actual number of elements held
 * by the array is the same as <code>size()</code>.
 */
public Object[] getData()

    {
    // The live internal array, null before the first add; slots past size() are unused.
    return m_array;
    }

/**
 * Reinitializes the contents of the array.
 */
public void clear()

    {
    // The old references remain in the backing array and stay reachable until overwritten.
    m_num = 0;
    }

}
