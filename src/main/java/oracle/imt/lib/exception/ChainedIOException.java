package oracle.imt.lib.exception;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * <p>
 * A ChainedIOException is an IOException that can be used to encapsulate other
 * Throwables (Exceptions, Errors, etc), similar to JDK1.4's support for
 * "chained" Exceptions.  In addition, it stores special stack trace 
 * information that, when combined with information from all instances
 * of ChainedException/ChainedRuntimeException/ChainedError in the chain, 
 * makes it possible to generate a "unified" stack trace for an Exception/ 
 * Error chain.
 * </p>
 *
 */
public class ChainedIOException
  extends IOException
  implements ChainableThrowable
{
  /**
   * An IOException whose cause and chained printing are handled by m_helper; the cause is settable
   * only once.
   */
  public ChainedIOException()
  {
    super();
  }
  
  
  public ChainedIOException(Throwable cause)
  {
    super();
    // A null cause still uses up the single allowed initCause call.
    initCause(cause);
  }
  
  
  public ChainedIOException(String message)
  {
    super(message);
  }
  
  
  public ChainedIOException(String message, Throwable cause)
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
    // Cached after the first call and includes the message line.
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
   * Standard Throwable printing, bypassing the helper; used for cause-less traces and for parsing
   * frames.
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
   * Initialized before any constructor body runs, so the initCause calls above can use it.
   */
  private ChainableThrowableHelper m_helper = new ChainableThrowableHelper(this);

}
