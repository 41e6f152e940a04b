package oracle.imt.lib.base;

import oracle.imt.lib.exception.ChainedException;

/**
 Exception thrown if the {@link oracle.imt.lib.base.Queue} is closed, but we attempt to get/put something in the queue.
 */
public class QueueClosedException extends ChainedException
{
	/**
	 * Checked exception; Queue and QueueWaitable throw it after close.
	 */
	public QueueClosedException()
	{
		super();
	}

	public QueueClosedException(String msg)
	{
		super(msg);
	}

	public QueueClosedException(String msg, Throwable cause)
	{
		super(msg, cause);
	}

	public QueueClosedException(Throwable cause)
	{
		super(cause);
	}
}
