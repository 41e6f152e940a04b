/*
 * Thrown by Assert's fail methods and so by any failed assertion; the constructors pass message
 * and cause on to ChainedError.
 */
package oracle.imt.lib.base;

import oracle.imt.lib.exception.ChainedError;

    public class AssertionFailedError extends ChainedError
    {
        public AssertionFailedError() {}
        public AssertionFailedError(String message) { super(message); }
        public AssertionFailedError(Throwable cause) { super(cause); }
        public AssertionFailedError(String message, Throwable cause) { super(message, cause); }
    }
