/*
 * IExecutionContext.removeContext declares this exception for a handle it rejects. Its four
 * constructors pass the message and cause unchanged to ChainedException.
 */
package oracle.imt.lib.logger;

import oracle.imt.lib.exception.ChainedException;

public class InvalidContextHandleException
       extends ChainedException {

  public InvalidContextHandleException() {
    super();
  }

  public InvalidContextHandleException(String message) {
    super(message);
  }

  public InvalidContextHandleException(String message, Throwable cause) {
    super(message, cause);
  }

  public InvalidContextHandleException(Throwable cause) {
    super(cause);
  }
}
