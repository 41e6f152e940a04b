/*
 * Forms a circular doubly linked list in which a new element links to itself. Insert and delete
 * splice neighbours in place.
 */
package oracle.imt.lib.stream;

public class ListElement
{    
	protected ListElement  m_next = this, m_prev = this;
    
	public final ListElement getNext() { return m_next; }
	public final ListElement getPrev() { return m_prev; }
                              
	public final void insertNext(ListElement next)
	{  
		// The old next's back link is updated before m_next is overwritten, because afterwards it
		// would be unreachable.
		m_next.m_prev	= next;
		next.m_next		= m_next;		
		next.m_prev		= this;
        m_next			= next;
	}
    
	public final void insertPrev(ListElement prev)
	{  
		m_prev.m_next	= prev;
		prev.m_prev		= m_prev;		
		prev.m_next		= this;
        m_prev			= prev;
	}
    
	public final void delete()
	{   
		m_next.m_prev = m_prev;
		m_prev.m_next = m_next;                
		m_prev = m_next = this;
	}
            
	public boolean isEmpty() { return true; }
	public boolean isFull() { return true; }
}
