package oracle.imt.lib.enviroment;

import oracle.imt.lib.exception.ChainedRuntimeException;

/**
 * Unchecked exception: a setting of the environment is missing or invalid.
 */
public class InvalidEnvironmentException extends ChainedRuntimeException
{
	public InvalidEnvironmentException(String s)
	{
		// s becomes the message passed on to ChainedRuntimeException.
		super(s);
	}
}
