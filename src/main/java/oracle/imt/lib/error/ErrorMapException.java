/*
 * Checked exception that ErrorMap throws when a subclass or the message bundle cannot be loaded;
 * each constructor passes its message and cause straight to ChainedException.
 */
package oracle.imt.lib.error;

import oracle.imt.lib.exception.ChainedException;

public class ErrorMapException extends ChainedException
{
	public ErrorMapException()
	{
		super();
	}

	public ErrorMapException(String message)
	{
		super(message);
	}

	public ErrorMapException(Throwable cause)
	{
		super(cause);
	}

	public ErrorMapException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
