package oracle.imt.lib.enviroment;

import oracle.imt.lib.exception.ChainedRuntimeException;

/**
 * Unchecked exception. The constructors mirror those of the chained superclass.
 */
public class IllegalEnvironmentAccessException extends ChainedRuntimeException
{
    /**
     * Constructs a new <tt>IllegalEnvironmentAccessException</tt> with <tt>null</tt>
     * as its detail message.
     */
    public IllegalEnvironmentAccessException() {
	super();
    }
    
    /**
     * Constructs a new <tt>IllegalEnvironmentAccessException</tt> with the specified
     * detail message.
     *
     * @param   s   the detail message.
     */
    public IllegalEnvironmentAccessException(String s) {
	super(s);
    }

	public IllegalEnvironmentAccessException(Throwable cause)
	{
		super(cause);
	}

	public IllegalEnvironmentAccessException(String s, Throwable cause)
	{
		super(s, cause);
	}
}
