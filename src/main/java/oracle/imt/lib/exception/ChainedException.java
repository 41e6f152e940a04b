package oracle.imt.lib.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * <p>
 * A ChainedException is an Exception that can be used to encapsulate other
 * Throwables (Exceptions, Errors, etc), similar to JDK1.4's support for
 * "chained" Exceptions.  In addition, it stores special stack trace 
 * information that, when combined with information from all instances
 * of ChainedException/ChainedRuntimeException/ChainedError in the chain, 
 * makes it possible to generate a "unified" stack trace for an Exception/ 
 * Error chain.
 * </p>
 *
 */
public class ChainedException
  extends Exception
  implements ChainableThrowable
{
  /**
   * Chaining and printing are delegated to m_helper; a cause may be set only once.
   */
  public ChainedException()
  {
    super();
  }
  
  
  public ChainedException(Throwable cause)
  {
    super();
    // Passing null still counts as setting the cause, so a later initCause call will fail.
    initCause(cause);
  }
  
  
  public ChainedException(String message)
  {
    super(message);
  }
  
  
  public ChainedException(String message, Throwable cause)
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
   * Standard Throwable output with no chaining; the helper uses this for cause-less traces and
   * stack parsing.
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
   * Must be initialized before the constructors call initCause, which field initializers
   * guarantee.
   */
  private ChainableThrowableHelper m_helper = new ChainableThrowableHelper(this);

}
