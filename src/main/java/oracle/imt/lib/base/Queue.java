package oracle.imt.lib.base;

/**
 Implements FIFO queue, which supports both blocking and non-blocking mode.
 This queue only manages QueueItem objects, which should be inherited by user-specific items to generalize
 it queue management. The synchronization of its functionality
 has to be carried out by user by explicit synchronization with the help of method {@link #getSyncObject}. 
 */
public class Queue
{
	public static final String RCS_ID = "$Header: Queue.java 09-mar-2004.17:06:32 jdoe Exp $"; 

	/**
	 * No synchronization and no empty check; call inside getSyncObject's lock after isEmpty
	 * returns false.
	 */
	public final QueueItem removeFirst()
	{
		// m_head is a sentinel; the first real item is its successor.
		QueueItem res    = m_head.getNext();
		m_head.setNext(res.getNext());
		res.setNext(null);
		// Removing the tail moves the tail back to the sentinel, which marks the queue empty
		// again.
		if (res == m_tail)
			m_tail = m_head;
		return res;
	}
	
	
	
	/**
	 Remove and return item with object corresponding to @param o object.
	 Is using '==' which is equal to equals for Object

	 If there are several occurrence of the object, returns first occurrence.
	 Return null if no such occurrence.
	 
	 @return appropriate QueueItem, or null
	 */
	public final synchronized QueueItem removeByObject(Object o)
	throws QueueClosedException
	{
		if (m_closed)
			throw new QueueClosedException("The queue is closed");

		QueueItem prev = m_head;
		QueueItem curr = m_head.getNext();

		// The list is circular through the sentinel, so reaching m_head ends the scan.
		while (curr != m_head)
		{
			if (curr.getObject() == o)
			{
				// Unlink and clear the next pointer so the item can be queued again.
				prev.setNext(curr.getNext());
				curr.setNext(null);
				
				if (curr == m_tail)
					m_tail = prev;
				return curr; // return found instance
			}
			prev = curr;
			curr = curr.getNext();
		}
		return null;
	}
	
	/**
	 * Unsynchronized; the new tail points back to the sentinel to keep the ring closed.
	 */
	public final void addLast(QueueItem task)
	{
		m_tail.setNext(task);
		task.setNext(m_head);
		m_tail = task;
	}

	/**
	 Returns true if the queue is empty.
	 @return true if the queue is empty and false otherwise.
	 */
	public final boolean isEmpty()
	{
		// Only the sentinel left means empty.
		return m_head == m_tail;
	}

	/**
	 Returns the object which should be used for all synchronize operations in context of thread-safe
	 operation in synchronized block. User has to specify what is the synchronize object and in this 
	 case it is the queue itself.
	 @return object which will be used as synchronize object for the operations using the queue.
	 */
	public final Object getSyncObject()
	{
		return this;
	}

	/**
	 Removes and returns first entry in the queue. If queue is empty (with no elements),
	 blocks until some thread invokes {@link #addLastNotify} on this queue. If queue is closed 
	 throws {@link QueueClosedException}.
	 @see #removeFirst
	 @see #addNotify

	 @return QueueItem object removed from the queue.
	 */
	public final synchronized QueueItem removeFirstWait()
	throws InterruptedException, QueueClosedException
	{
		// Loop, not if, since a wakeup does not guarantee an item; items still queued are returned
		// even after close.
		while (isEmpty())
		{
			if (m_closed)
				throw new QueueClosedException("The queue is closed");
			this.wait();
		}
		return removeFirst();
	}

	/**
	 Same as {@link #removeFirstWait}
	 */
	public final synchronized QueueItem removeFirstWaitCheck()
	throws InterruptedException, QueueClosedException
	{
		while (isEmpty())
		{
			if (m_closed)
				throw new QueueClosedException("The queue is closed");
			this.wait();
		}
		return removeFirst();
	}

	/**
	 Adds an object to the queue. Queue does not monitor for its size. After putting in
	 the object the queue notifies one waiting thread.
	 @see #addLast
	 @see #addNotify
	 */
	public final synchronized void addLastNotify(QueueItem task)
	{
		addLast(task);
		// notify wakes one waiter, matching one added item.
		this.notify();
	}

	/**
	 Same as {@link #addLastNotify} but throws if queue is closed
	 */
	public final synchronized void addLastNotifyCheck(QueueItem task)
	throws QueueClosedException
	{
		if (m_closed)
			throw new QueueClosedException("The queue is closed");

		addLast(task);
		this.notify();
	}
	
	/**
	 Invokes notifyAll() for the queue synchronize object.

	 @see #getSyncObject
	 @see #addLastNotify
	 */
	public final synchronized void addNotify()
	{
		this.notifyAll();
	}

	/**
	 Closes the queue. This effectively unsuspends all threads waiting for event
	 on the queue and throws corresponding exception. 
	 */
	public final synchronized void close()
	{
		// notifyAll so every waiter rechecks and throws if nothing is left.
		m_closed = true;
		this.notifyAll();
	}

	/**
	 * Sentinel built pointing to itself, so an empty queue is a one-node ring.
	 */
	private final QueueItem m_head = new QueueItem(true);
	private QueueItem m_tail = m_head;
	private boolean m_closed = false;
}
