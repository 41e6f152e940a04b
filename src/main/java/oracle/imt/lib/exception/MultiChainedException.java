package oracle.imt.lib.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * <p>
 * A MultiChainedException is an Exception that accepts multiple other
 * Throwables (Exceptions, Errors, etc) as causes, similar to JDK1.4's
 * support for "chained" Exceptions; only the first cause is kept.  In addition, 
 * it stores special stack trace information that, when combined with information 
 * from all instances of ChainedException/ChainedRuntimeException/ChainedError
 * in the chain, makes it possible to generate a "unified" stack trace for an 
 * Exception/Error chain.
 * </p>
 *
 */
public class MultiChainedException
  extends Exception
  implements ChainableThrowable
{
  /**
   * Accepts several causes but keeps only the first; getCauses always returns a one-element array.
   */
  public MultiChainedException()
  {
    super();
  }
  
  
  public MultiChainedException(Throwable cause)
  {
    super();
    initCause(cause);
  }
  
  
  public MultiChainedException(Throwable[] causes)
  {
    super();
    // A null or empty array throws from initCauses.
    initCauses(causes);
  }
  
  
  public MultiChainedException(String message)
  {
    super(message);
  }
  
  
  public MultiChainedException(String message, Throwable cause)
  {
    super(message);
    initCause(cause);
  }
  
  
  public MultiChainedException(String message, Throwable[] causes)
  {
    super(message);
    initCauses(causes);
  }
  
  
  public Throwable initCause(Throwable cause)
  {
    Throwable[] causes = { cause };
    return initCauses(causes);
  }
  
  
  /**
   * Only causes[0] is stored; the remaining elements are ignored. It can be called only once, like
   * initCause.
   */
  public Throwable initCauses(Throwable causes[])
  {
    m_helper.initCause(causes[0]);
    return this;
  }
  
  
  public Throwable getCause()
  {
    // Null when no cause has been set.
    return getCauses()[0];
  }
  
  
  public Throwable[] getCauses()
  {
    // A new array is built on each call, so callers may modify it freely.
    return new Throwable[] { m_helper.getCause() };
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
   * Initialized before constructor bodies run, which the initCauses calls need.
   */
  private ChainableThrowableHelper m_helper = new ChainableThrowableHelper(this);

}
