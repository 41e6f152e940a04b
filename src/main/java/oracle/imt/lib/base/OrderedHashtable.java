/*
 * Hashtable that keeps insertion order: each stored value is an ObjectWrapper that also sits in a
 * doubly linked list from m_head to m_tail, and keys() and elements() walk that list instead of
 * the hash buckets. put appends a wrapper at the tail and unlinks any wrapper it displaces, remove
 * unlinks, clear drops the list, and get unwraps. Re-putting an existing key moves it to the end:
 * put a, put b, then put a again enumerates b, then a.
 */
package oracle.imt.lib.base;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

public class OrderedHashtable extends Hashtable
{

    public OrderedHashtable()
    {
        super();
    }
    
    public OrderedHashtable(int capacity)
    {
        super(capacity);
    }
    
    public OrderedHashtable(int capacity, float loadFactor) 
    {
        super(capacity, loadFactor);
    }
    
    public synchronized void clear()
    {
        super.clear();
        // The list has to be dropped along with the table, or enumerations would still yield the
        // removed entries.
        m_tail = null;
        m_head = null;
    }
    
    public synchronized Object clone()
    {
        OrderedHashtable t = (OrderedHashtable) super.clone();
        // super.clone copies this object's m_head and m_tail, so the copy is cleared first.
        // Re-putting each entry in list order then gives the copy its own wrappers and list, in
        // the same order.
        t.clear();
    
        ObjectWrapper currObj = m_head;
        while(currObj != null)
        {
            t.put(currObj.m_key, currObj.m_val);
            currObj = currObj.m_next;
        }
        return t;
    }
    
    public synchronized Enumeration elements()
    {
        return createEnumeration(false);
    }
    
    private Enumeration createEnumeration(final boolean overKeys)
    {
        return new Enumeration() {
            
            // The enumeration starts from the head at the time it is created and follows m_next
            // links without taking the table's lock.
            private ObjectWrapper m_curr = m_head;
        
            public boolean hasMoreElements()
            {
               return (m_curr != null);
            }

            public Object nextElement()
            {
                if(!hasMoreElements())
                    throw new NoSuchElementException("OrderedHashtable Enumerator");
                ObjectWrapper curr = m_curr;
                m_curr = m_curr.m_next;
                return overKeys ? curr.m_key : curr.m_val;
            }
        };
    }
    
    public synchronized Enumeration keys()
    {
        return createEnumeration(true);
    }

    public synchronized Object put(Object key, Object value)
    {
    
        // Wrappers arriving from super-class copying are unwrapped and linked into this list as
        // new entries.
        if(value instanceof ObjectWrapper)            
        {
            // Make sure the value is not a Wrapper - that happens when doing a Map.putAll()
            value = ((ObjectWrapper) value).m_val;
        }    
    
        if(key == null || value == null) 
            throw new NullPointerException();
                    
        // Linking happens before super.put. When the displaced wrapper was the old tail,
        // removeWrapper finds that it now has a next (this new wrapper), splices it out, and
        // leaves m_tail on the new wrapper.
        ObjectWrapper wrapper = new ObjectWrapper(key, value, m_tail, null); 
    
        if(m_head == null)            
            m_head = wrapper;
                        
        // m_tail is the current last object.
        if(m_tail != null)    
            m_tail.m_next = wrapper;
            
        m_tail = wrapper;
                        
        return removeWrapper((ObjectWrapper) super.put(key, wrapper));
    }

    private Object removeWrapper(ObjectWrapper wrapper)
    {
                    
        if(wrapper == null)
            return null;

        if(wrapper.m_prev != null)            
            wrapper.m_prev.m_next = wrapper.m_next;
        else
            m_head = wrapper.m_next; // The wrapper was the head of the list
    
        if(wrapper.m_next!= null)
            wrapper.m_next.m_prev = wrapper.m_prev;
        else
            m_tail = wrapper.m_prev; // The wrapper was the tail of the list
                        
        return wrapper.m_val;                
            
    }    
    
    public synchronized Object remove(Object key)
    {
        return removeWrapper((ObjectWrapper) super.remove(key));
    }
    
    public synchronized Object get(Object key)
    {
        ObjectWrapper wrapper = (ObjectWrapper) super.get(key);
        return (wrapper != null) ? wrapper.m_val : null;
    }
    
    private static class ObjectWrapper implements Serializable
    {
        
        private ObjectWrapper(Object key, Object val, 
                                       ObjectWrapper prev, ObjectWrapper next)
        {
            m_key = key;
            m_val = val;
            m_prev = prev;
            m_next = next;
        }
        
        /**
         * Delegating equals and hashCode to the wrapped value lets Hashtable value comparisons
         * such as contains match the stored value rather than the wrapper.
         */
        public boolean equals(Object o)
        {
            return m_val.equals(o);
        }
        
        public int hashCode()
        {
            return m_val.hashCode();
        }
    
        private ObjectWrapper m_next, m_prev;
    
        private Object m_key;
        private Object m_val;
        
    }
    
    private ObjectWrapper m_head, m_tail;

}
