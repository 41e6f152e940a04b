package oracle.imt.lib.base;

/**
 QueueItem is a basic class for creation of items to be stored in {@link oracle.imt.lib.base.Queue}.
 Each QueueItem has a pointer to next item in the queue. In oproper use it is better to be inherited by
 business specific class and maybe in addition there is nothing to preclude you using it as Queue item.  
 Note, that this class does not care about synchronization of its own variables and the user has to make
 sure that all accesses of its own variables are within synchronized block.
 */
public class QueueItem
{
	public static final String RCS_ID = "$Header: QueueItem.java 09-mar-2004.17:06:32 jdoe Exp $"; 

	public final void setObject(Object object)
	{
		m_object = object;
	}
	
	public final Object getObject()
	{
		return m_object;
	}
	
	public QueueItem()
	{
	}
	
	/**
	 * true builds a node whose next is itself, as used for the Queue sentinel.
	 */
	public QueueItem(boolean self)
	{
		if (self)
			m_pNext = this;
	}
	
	public final QueueItem getNext()
	{
		return m_pNext;
	}
	
	/**
	 * The queue relinks items through this; one item can be in only one queue at a time.
	 */
	public final void setNext(QueueItem pNext)
	{
		m_pNext = pNext;
	}

	private QueueItem m_pNext; // The pointer to next item in the queue
	private Object m_object;
}
