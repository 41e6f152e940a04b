package oracle.imt.lib.base;

/**
 Useful to store generic objects in a queue. The class internally maintains one reallocatable array which
 stores the objects.
 This class is not synchronized. If synchronization is needed, the caller has to provide it.
 */
public class ObjectQueue
{
	public static final String RCS_ID = "$Header: ObjectQueue.java 09-mar-2004.17:06:32 jdoe Exp $"; 

	/**
	 Creates new ObjectQueue of default size.
	 Default size for the queue is 16 elements.
	 The queue will grow as needed. 
	 */
	public ObjectQueue()
	{
		init(m_nIncrementSize, m_nIncrementSize);
	}

	/**
	 Creates new ObjectQueue with the specified initial size.
	 If neccessary the queue will grow to fit all elements.
	 @param nSize initial size of the queue (number of elements
	 which will be fit in the queue without reallocation).
	 */
	public ObjectQueue(int nSize)
	{
		init(nSize, m_nIncrementSize);
	}
	
	public ObjectQueue(int nSize, int nIncrementSize)
	{
		init(nSize, nIncrementSize);
	}
	
	/**
	 Returns pointer to the last element in the queue
	 @return last element in the queue. If the queue 
	 is empty (no elements) null is returned.
	 */
	public final Object removeLast()
	{
		// Returns null when empty, unlike removeFirst, which assumes the queue is not empty.
		if (isEmpty()) 
			return null;
		// m_in wraps back to the array end so the element before index 0 is read.
		if (m_in == 0)
			m_in = m_elements.length;
		Object res = m_elements[--m_in];
		m_elements[m_in] = null; // Required to avoid memory leak situations
		// The indices meeting after a removal means the last element is gone; reset to the empty
		// marker.
		if (m_out == m_in) // Are we empty
		{
			m_in  = -1;
			m_out = 0;
		}
		return res;
	}

	/**
	 Adds given object at the end of the queue
	 @param pItem object we want to add at the end of the queue
	 */
	public final void addLast(Object pItem)
	{
		// From empty, restart at index 0; m_out is already 0 after any emptying.
		if (isEmpty())
			m_in = 0;
		else if (isFull())
			realloc(m_elements.length + 1);
		// After this write m_in may equal m_out, which isFull reads as a full queue.
		m_elements[m_in++] = pItem;
		if (m_in >= m_elements.length)
			m_in = 0;
	}
	
	/**
	 Adds given object at the start of the queue
	 @param pItem object we want to add at the start of the queue
	 */
	public final void addFirst(Object pItem)
	{
		if (isEmpty()) {
			// Empty queue has m_out 0, so the item goes into slot 0 and m_in points past it,
			// wrapping to 0 in a queue of one slot.
			m_in = 1 % m_elements.length;
			m_elements[0] = pItem;
		}
		else {
			if (isFull()) 
				realloc(m_elements.length + 1);

			// Step m_out back one slot, wrapping to the array end.
			if (m_out == 0)
				m_out = m_elements.length - 1;
			else
				--m_out;
			m_elements[m_out] = pItem;
		}
	}

	/**
	 Returns pointer to the first object in the queue
	 and deletes this object from the queue.
	 @return object deleted from the queue
	 */
	public final Object removeFirst()
	{
		// Callers must check isEmpty first; on an empty queue this returns null and leaves m_in at
		// -1 while moving m_out.
		Object res = m_elements[m_out];
		m_elements[m_out++] = null; // Required to avoid memory leak situations
		if (m_out >= m_elements.length)
			m_out = 0;
		// Is the queue empty
		if (m_out == m_in) // Are we empty
		{
			m_in = -1;
			m_out = 0;
		}
		return res;
	}
	
	/**
	 Replace an already inserted object with a new one in the queue.
	 Uses '==' equality, which is equivalent to default 'equals' 
	 implementation of 'Object'. It is assumed that 'toReplace' occurs only once in queue.
	 
	 @return false if the object is not found
	 */
	public final boolean replace(Object toReplace, Object replaceBy)
	{
		// Scans the whole array, not just the live range; cleared slots are null, so a null
		// toReplace can match a free slot.
		for (int nIndex = 0; nIndex < m_elements.length; nIndex++)
		{
			if (m_elements[nIndex] == toReplace)
			{
				m_elements[nIndex] = replaceBy;
				return true;
			}
		}
		return false;
	}
	
	/**
	 Removes an object from the queue - not safe, cannot find principal intermediate objects.
	 May not preserve ordering.
	 Uses '==' equality, which is equivalent to default 'equals' 
	 implementation of 'Object'. It is assumed that 'toReplace' occurs only once in queue.
	 
	 @return false on failure
	 */
	public boolean removeUnsafe(Object toRemove)
	{
	    if(isEmpty())
	        return false;
	    
	    // we'll modify our queue by replacing the object to remove by the last object
	    // in the queue 
	    
		Object last = removeLast();
		// Taking the last element first leaves a free slot to move it into the hole left by
		// toRemove.
		if (last == toRemove)
			return true; // was the last one to remove
			
		if (!replace(toRemove, last))
		{
			// Not found: put the removed last element back so the queue is unchanged.
			addLast(last);
			return false;
		}
		return true;
	}
	
	/**
	 Clears the queue.
	 */
	public final void clear()
	{
		for (int i = 0; i < m_elements.length; i++)
			m_elements[i] = null; // Required to avoid memory leak situations

		m_in  = -1;
		m_out = 0;
	}

	/**
	 Provides access to the size of the queue as number of elements currently in it.
	 @return number of elements currently in the queue
	 */
	public final int size()
	{
		return getElementCount();
	}
	
	/**
	 Returns true if the queue is empty
	 (there are no elements in it) and false otherwise.
	 @return true if the queue is empty, false if contains at least one element
	 */
	public final boolean isEmpty()
	{
		return (m_in == -1);
	}

	private final void init(int nSize, int nIncrementSize)
	{
		m_elements = new Object[nSize];
		m_nIncrementSize = nIncrementSize;
	}
	
	/**
	 * When m_out >= m_in the live range wraps, e.g. length 16, m_out 14, m_in 2 gives 16 - 14 + 2
	 * = 4.
	 */
	private final int getElementCount()
	{
		if (isEmpty())
			return 0;

		if (m_out < m_in)
			return m_in - m_out;
		else
			return m_elements.length - m_out + m_in;
	}
	
	/**
	 * Copies the live elements to the front of the new array in queue order, so afterwards m_out
	 * is 0.
	 */
	private final void realloc(int nSize)
	{
		Object []elements;
		elements = new Object[granulate(nSize, m_nIncrementSize)];
		if (!isEmpty()) 
		{
			if (m_out < m_in)
			{
				System.arraycopy(m_elements, m_out, elements, 0, m_in - m_out);
				m_in -= m_out;
				m_out = 0;
			}
			else
			{
				// Wrapped or full case: copy from m_out to the array end, then slots 0 up to m_in.
				int firstStep = m_elements.length - m_out;
				System.arraycopy(m_elements, m_out, elements, 0, firstStep);
				System.arraycopy(m_elements, 0, elements, firstStep, m_in);
				m_in = firstStep + m_in;
				m_out = 0;
			}
		}
		m_elements = elements;
	}
	
	private final void checkCapacity(int nElements)
	{
		int count = getElementCount();
		if (count + nElements > m_elements.length)
			realloc(count + nElements);
	}
	
	private final boolean isFull()
	{
		// Only meaningful when not empty; an empty queue has m_in -1.
		return (m_in == m_out);
	}

	// Rounds x up to a multiple of size
	private static final int granulate(int x, int size)
	{
		// e.g. granulate(17, 16) = 16 + 16 = 32; granulate(32, 16) = 32. An increment of 0 causes
		// division by zero.
		return size * (x / size) + ((x % size) > 0 ? size : 0);
	}

	private Object[] m_elements;
	private int     m_nIncrementSize = 16;
	private int     m_in = -1; // The next item in the list available for placing the object in, -1 when empty
	private int     m_out;// The next item in the list to be read out of the queue
}
