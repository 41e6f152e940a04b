package oracle.imt.lib.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * <p>
 * A ChainedRuntimeException is a RuntimeException that can be used to 
 * encapsulate other Throwables (Errors, Exceptions, RuntimeExceptions, etc), 
 * similar to JDK1.4's support for "chained" Exceptions.  In addition, it 
 * stores special stack trace information that, when combined with information 
 * from all instances of ChainedRuntimeException/ChainedException/ChainedError 
 * in the chain, makes it possible to generate a "unified" stack trace for an 
 * Exception/Error chain.
 * </p>
 *
 */
public class ChainedRuntimeException
  extends RuntimeException
  implements ChainableThrowable
{
  /**
   * Unchecked variant; cause and printing are delegated to m_helper and the cause can be set only
   * once.
   */
  public ChainedRuntimeException()
  {
    super();
  }
  
  
  public ChainedRuntimeException(Throwable cause)
  {
    super();
    // Null is recorded as a cause too, so initCause cannot be called again afterwards.
    initCause(cause);
  }
  
  
  public ChainedRuntimeException(String message)
  {
    super(message);
  }
  
  
  public ChainedRuntimeException(String message, Throwable cause)
  {
    super(message);
    initCause(cause);
  }
  
  
  public Throwable initCause(Throwable cause)
  {
    m_helper.initCause(cause);
    return this;
  }
  
  
  public Throwable getCause()
  {
    return m_helper.getCause();
  }
  
  
  public ThrowableStackTraceElement[] getThrowableStackTrace()
  {
    return m_helper.getThrowableStackTrace();
  }
  
  
  public String getStackTraceString()
  {
    // Cached at first call; includes the message line.
    return m_helper.getStackTraceString();
  }
  
  
  public void printStackTrace()
  {
    m_helper.printStackTrace();
  }
  
  
  public void printStackTrace(PrintWriter s)
  {
    m_helper.printStackTrace(s);
  }
  
  
  public void printStackTrace(PrintStream s)
  {
    m_helper.printStackTrace(s);
  }
  
  
  /**
   * Plain Throwable output; the helper calls this when there is no cause and when parsing frames.
   */
  public void printOriginalStackTrace(PrintStream s)
  {
    super.printStackTrace(s);
  }
  
  
  public void printOriginalStackTrace(PrintWriter s)
  {
    super.printStackTrace(s);
  }
  
  
  public String toChainedString()
  {
    return m_helper.toChainedString();
  }
  
  
  public String getChainedMessage()
  {
    return m_helper.getChainedMessage();
  }
  
  
  /**
   * Field initializers run before constructor bodies, so the helper exists when initCause is
   * called.
   */
  private ChainableThrowableHelper m_helper = new ChainableThrowableHelper(this);

}
