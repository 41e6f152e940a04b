/*
 * Maps int keys to objects through a Hashtable, boxing each key into an Integer so that lookups
 * match by value, not by identity.
 */
package oracle.imt.lib.base;

import java.util.Enumeration;
import java.util.Hashtable;

/** A table of objects keyed by int. */

public final class IntTable
{
private final Hashtable m_table;

public IntTable(int initialCapacity)
    {
    m_table = new Hashtable(initialCapacity);
    }

public final boolean containsKey(int key)
    {
    return m_table.containsKey(new Integer(key));
    }

public final Object put(int key, Object value)
    {
    // Returns the value this key held before, or null if the key was new.
    return m_table.put(new Integer(key), value);
    }

/** Enumerates the stored values. */
public final Enumeration elements()
    {
    return m_table.elements();
    }
}
