package oracle.imt.lib.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * <p>
 * A ChainedError is an Error that can be used to encapsulate other
 * Throwables (Errors, Exceptions, etc), similar to JDK1.4's support for
 * "chained" Exceptions.  In addition, it stores special stack trace 
 * information that, when combined with information from all instances
 * of ChainedError/ChainedException/ChainedRuntimeException in the chain, 
 * makes it possible to generate a "unified" stack trace for an Error/
 * Exception chain.
 * </p>
 *
 */
public abstract class ChainedError
  extends Error
  implements ChainableThrowable
{
  /**
   * Cause and printing are handled by m_helper; the cause can be set once, either here or through
   * initCause.
   */
  protected ChainedError()
  {
    super();
  }
  
  
  protected ChainedError(Throwable cause)
  {
    super();
    // Overrides Throwable.initCause, so the cause is recorded only in the helper.
    initCause(cause);
  }
  
  
  protected ChainedError(String message)
  {
    super(message);
  }
  
  
  protected ChainedError(String message, Throwable cause)
  {
    super(message);
    // m_helper is initialized before this body runs, so delegating here is valid.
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
   * Bypasses the helper so the standard Throwable output is printed; the helper relies on this
   * when there is no cause.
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
   * Field initializers run before constructor bodies, which the constructors' initCause calls
   * need.
   */
  private ChainableThrowableHelper m_helper = new ChainableThrowableHelper(this);

}
