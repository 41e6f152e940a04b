package oracle.imt.lib.base;

/**
 * A static counter. The only operation permitted by the Counter
 * class is to get a value and increment. Thus the real value of
 * this class is that it provides a static interface for getting
 * a value. Otherwise the class would just be synctactic sugar for
 * a <code>long</code> primitive.
 */
public final class Counter

{
public static final String RCS_ID = "$Header: Counter.java 09-mar-2004.17:06:32 devuser Exp $";

/**
 * Shared across the whole class loader; it starts at 0, so the first call gives 0.
 */
private static long m_counter;

/**
 * Gets the current value of the counter and increments
 * it by one.
 */
public static final long getCounter()

    {
    // Not synchronized: concurrent callers may get the same value or lose an increment.
    return m_counter++;

    }

/**
 * Private constructor. Nothing allocated or overridden or initialized and yet it's not
 * nothing...
 */
private Counter()

    {

    }
}
