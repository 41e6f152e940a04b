/*
 * Read-only Dictionary holding one key/value pair: get matches the key with equals, size is 1, and
 * keys() and elements() each return a fresh one-shot enumeration of the key or the value. put and
 * remove throw IllegalAccessError.
 */
package oracle.imt.lib.base;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
*	A very simple sack implemetation that stores a single pair
*	  methods:
*	- put() is not supported
*	- remove() is not supported
*/

public final class SingletonDict extends Dictionary
{
	public SingletonDict(Object key, Object val)
	{
		m_key = key;
		m_val = val;
	}
	
	// ------------------- stubs --------------

	public Enumeration elements()
	{
		return new Enum(m_val);
	}

	public Object get(Object key)
	{
		// Calls equals on the stored key, so that key must be non-null; any argument that does not
		// match yields null.
		return m_key.equals(key) ? m_val : null;
	}

	public boolean isEmpty(){return false;}

	public Enumeration keys()
	{
		return new Enum(m_key);
	}
	public Object put(Object key, Object value)
	{
		throw new IllegalAccessError("Method Is Not Supported");
	}

	public Object remove(Object key)
	{
		throw new IllegalAccessError("Method Is Not Supported");
	}
	
	public int size(){return 1;}


	// ------------------- data --------------

	private Object m_key, m_val;

	// ------------------- class Enum --------------
	
	private final static class Enum implements Enumeration
	{
		private Enum(Object val)
		{
			m_val = val;
		}
		
		public boolean hasMoreElements()
		{
			return m_nCount == 0;
		}

		public Object nextElement()
		{
			// The first call returns the object; later calls throw, and hasMoreElements turns
			// false.
			if (m_nCount++ == 0)
				return m_val;
			else
				throw new NoSuchElementException("No More Elements");
		}
		
		private final Object m_val;
		private int	m_nCount;
	}
}
