package oracle.imt.dscodec.common;

import oracle.imt.lib.exception.ChainedError;

/**
 * Error raised by the Verify helpers when a check fails. It extends ChainedError, so an
 * originating throwable can travel with the message.
 */
public class VerificationFailedError extends ChainedError
{
/**
 * Create an instance of the VerificationFailedError class.
 *
 * @param msg text describing the verification failure
 */
public VerificationFailedError(String msg)
    {
    super(msg);
    }

/**
 * Create an instance of the VerificationFailedError class.
 *
 * @param msg text describing the verification failure
 * @param originator the throwable that caused the error
 */
public VerificationFailedError(String msg, Throwable originator)
    {
    super(msg, originator);
    }

/**
 * Create an instance of the VerificationFailedError class.
 *
 * @param originator the throwable that caused the error
 */
public VerificationFailedError(Throwable originator)
    {
    super(originator);
    }
}
