package oracle.imt.lib.base;

import java.io.Serializable;

/** A non synchronized int vector class. */

public final class DynamicIntArray implements Serializable

{
public static final String RCS_ID = "$Header: DynamicIntArray.java 09-mar-2004.17:06:32 devuser Exp $";

/** Contents are equal? */

public final boolean equals(DynamicIntArray array)
    {
    // A null argument throws NullPointerException here.
    if (m_num != array.m_num)
    {
        return false;
    }

    for (int i = 0; i < m_num; i++)
    {
        // Only the first m_num slots are compared, so capacity and stale slots beyond it do not
        // matter.
        if (this.m_array[i] != array.m_array[i]) return false;
    }

    return true;
    }

/**
 * hashCode is not overridden, so equal arrays may hash differently in hash-based collections.
 */
public final boolean equals(Object obj)
    {
    if (obj instanceof DynamicIntArray)
        return equals((DynamicIntArray) obj);
    else
        return false;
    }

private static final int DEBUG_NONE    = 0;
/** Fatal errors; the application is in great trouble. */
private static final int DEBUG_FATAL   = 1;
/** Mildly serious errors, the application is in trouble. */
private static final int DEBUG_ERROR   = 2;
/** Warnings and errors; the application can send informative debug messages. (Chatty.) */
private static final int DEBUG_DEBUG   = 3;
/** Maximum messages; the application can be as talkative as it likes. */
private static final int DEBUG_MAXIMUM = 4;

/** Default debug level is fatal. */
private static final int DEBUG_LEVEL = DEBUG_FATAL;

private int m_array[];
private int m_num;


private static final int INCREMENT = 8;

public DynamicIntArray()
    {
    }

public DynamicIntArray(int initialCapacity)
    {
    m_array = new int[ initialCapacity ];
    }

public final void copy(DynamicIntArray copy)
    {
    // A copy from an empty array leaves this array's current contents and size untouched.
    if (copy.m_num > 0)
    {
        ensureCapacity(copy.m_num);
        // ensureCapacity keeps this array's existing elements, but they are overwritten up to
        // copy.m_num; slots beyond remain but fall outside size.
        System.arraycopy(copy.m_array, 0, m_array, 0, copy.m_num);

        m_num = copy.m_num;
    }
    }

public DynamicIntArray(DynamicIntArray copy)
    {
        copy(copy);
    }

/**
 * Opens a gap of n elements at position 'pos', shifting the following
 * elements up. The gap keeps whatever values the array held there.
 */
public final void insert(int pos,int n)
    {

    // Growing before the shift is required, or the move past m_num would run off the end.
    this.ensureCapacity(m_num + n);

    // arraycopy handles overlapping ranges correctly, so shifting up in place is safe; pos must
    // lie in 0..m_num.
    System.arraycopy(this.m_array, pos, this.m_array, pos + n, m_num-pos);

    m_num += n;
    }

public final void set(int pos, int val)
    {
        // No bounds check against size; writing past m_num does not change size.
        m_array [pos] = val;
    }

/** deletes n items starting at position pos, returns numDeleted;
    returns 0 if pos > num elements or n = 0 */
public final int delete(int pos, int n)
    {
        // A negative n is not guarded and would make the arraycopy throw.
        if (pos < m_num && n != 0)
        {
            // Clamps n so a delete past the end removes only what exists, e.g. pos 8, n 5, size 10
            // removes 2.
            n = Math.min(n, m_num - pos);

            System.arraycopy(m_array, pos + n, m_array, pos, m_num - (pos + n));

            m_num -= n;

            return n;
        }

        return 0;
    }

/**
 * Adds an int' to the dynamic array. If there is no más
 * room the array is automatically expanded.
 */
public final void add(int n)

    {
    ensureCapacity(m_num+1);

    m_array[m_num++] = n;

    }

/**
 * Gets the number of elements in the array (i.e
 * the next hole to be added).
 */
public final int size()

    {
    return m_num;
    }


/**
 * Gets the nth element of the array. Use with caution!
 * Provides no range checking!
 */
public final int get(int n)

    {
    return this.m_array[n];
    }


/**
 * Allows indexed access to the dynamic array.
 */
public final int elementAt(int n)

    {
    return this.m_array[n];
    }
/**
 * Reinitializes the contents of the array. Does not resize allocation (i.e., does not reallocate).
 */
public void clear()

    {
    m_num = 0;
    }

public void ensureCapacity( int capacity )
{
    if ( m_array != null )
    {

        if ( capacity > m_array.length )
        {
            int tmp_array[] = this.m_array;
            // Rounds up to a multiple of 8, e.g. a capacity of 9 gives 16; growth is by need, not
            // by doubling.
            int new_size    = granulate( capacity, INCREMENT );
            this.m_array    = new int[new_size];

            for (int i=0;i<m_num;i++)
            {
                m_array[i] = tmp_array[i];
            }

        }
     }
     else
        m_array = new int [ granulate( capacity, INCREMENT ) ];

}
/**
 * Gets the raw array itself. The actual number of elements held
 * by the array is the same as <code>size()</code>.
 */
public final int[] getData()

    {
    return m_array;
    }

private static final int granulate(int x, int g) {
    return g * (x/g) + ( (x%g) > 0 ? g : 0);
}

}
