/*
 * Exception the NVPair parsing constructors throw for null text or text without the separator; its
 * constructors only pass the message and cause on to ChainedRuntimeException.
 */
package oracle.imt.lib.base;

import oracle.imt.lib.exception.ChainedRuntimeException;

public class NVPairFormatException extends ChainedRuntimeException
{
    public NVPairFormatException()
    {
    }
    public NVPairFormatException(String message)
    {
        super(message);
    }
    public NVPairFormatException(Throwable cause)
    {
        super(cause);
    }
    public NVPairFormatException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
