/*
 * Adds closing and blocking removal to ObjectQueue. Every added method is synchronized on this
 * object, which getSyncObject returns so callers can guard the inherited unsynchronized methods
 * the same way. Producers add with addLastNotify, which wakes one waiter; consumers block in the
 * removeFirstWait methods, which recheck emptiness after every wake. close sets the flag once and
 * wakes all waiters. The closed check runs only while the queue is empty, so items queued before
 * closing can still be taken.
 */
package oracle.imt.lib.base;

/**
 * A {@link ObjectQueue} with additional capabilities
 * <ul>
 *	<li>keeps track of its size and provides access to it in synchronized manner</li>
 *	<li>allows to be closed, in which case waiting and checked operations throw {@link QueueClosedException}</li>
 * </ul>
 */
public class QueueWaitable extends ObjectQueue
{
	public static final String RCS_ID = "$Header: QueueWaitable.java 09-mar-2004.17:06:32 jdoe Exp $"; 

	public QueueWaitable()
	{
		super();
	}
	public QueueWaitable(int nSize)
	{
		super(nSize);
	}

	public final Object getSyncObject()
	{
		return this;
	}

	public final synchronized boolean replaceSync(Object toReplace, Object replaceBy)
		throws QueueClosedException
	{
		if (m_closed)
			throw new QueueClosedException("The queue is closed", m_cause);
		return replace(toReplace, replaceBy);
	}
	/** Same as {@link #size}, but in synchronized manner */
	public final synchronized int syncSize()
	{
		return size();
	}
	
	public final synchronized Object removeFirstWait()
	throws InterruptedException, QueueClosedException
	{
		while (isEmpty())
		{
			if (m_closed)
				throw new QueueClosedException("The queue is closed", m_cause);
			this.wait();
		}
		return removeFirst();
	}

	public final synchronized Object removeFirstWaitCheck()
	throws InterruptedException, QueueClosedException
	{
		while (isEmpty())
		{
			if (m_closed)
				throw new QueueClosedException("The Queue Is Closed", m_cause);
			this.wait();
		}
		return removeFirst();
	}
	
	public final synchronized Object removeFirstWaitCheck(long timeout)
		throws InterruptedException, QueueClosedException
	{
		Assert.assertGTE("Invlid Timeout Interval", 0L, timeout);
		if (timeout == 0)
			return removeFirstWaitCheck();

		// The deadline is fixed once and the remaining time is recomputed after each wake. With a
		// timeout of 500, a wake after 200 ms that finds the queue still empty waits 300 more, and
		// null is returned once the time runs out.
		final long timeExpire = System.currentTimeMillis() + timeout;
		while (isEmpty())
		{
			if (m_closed)
				throw new QueueClosedException("The Queue Is Closed", m_cause);
			final long timeLeft = timeExpire - System.currentTimeMillis();
			if (timeLeft <= 0)
				return null;
			this.wait(timeLeft);
		}
		return removeFirst();
	}

	public final synchronized void addLastNotify(Object o)
	{
		addLast(o);
		this.notify();
	}

	public final synchronized void addLastNotifyCheck(Object o)
	throws QueueClosedException
	{
		if (m_closed)
			throw new QueueClosedException("The queue is closed", m_cause);

		addLast(o);
		this.notify();
	}
	
	public final synchronized void addNotify()
	{
		this.notifyAll();
	}

	public final synchronized void close(Throwable cause)
	{
		// Returning early keeps the cause from the first close, which later QueueClosedException
		// instances carry.
		if (m_closed)
			return; // already closed
		m_cause = cause;
		m_closed = true;
		this.notifyAll();
	}
	
	public final synchronized void close()
	{
		if (m_closed)
			return; // already closed
		m_closed = true;
		this.notifyAll();
	}
	
	private boolean m_closed = false;
	private Throwable m_cause;
}
