/*
 * Does the chaining work for the ChainableThrowable that owns it: it keeps one settable cause,
 * parses and caches the throwable's own frames, and builds chained messages and unified printouts.
 * A printout writes the header and frames, then each cause as a Caused by section whose tail
 * shared with the enclosing trace is folded into a count. Output for System.err or System.out
 * passes through replaceable static printers, which call back with routing turned off.
 */
package oracle.imt.lib.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ChainableThrowableHelper
{
  /**
   * Rejects a ChainableThrowable that is not a Throwable. The cause starts out pointing at the
   * throwable itself, a marker meaning not yet set, because null is an accepted cause.
   */
  public ChainableThrowableHelper(ChainableThrowable chainableThrowable)
  {
    if (!(chainableThrowable instanceof Throwable))
    {
      throw new IllegalArgumentException(
        "chainableThrowable must be an instance of Throwable");
    }
    m_throwable          = (Throwable)chainableThrowable;
    m_chainableThrowable = chainableThrowable;
    m_cause              = m_throwable;
  }
  
  
  /**
   * The cause may be set only once. A second call throws IllegalStateException even when the first
   * passed null, because null also replaces the marker.
   */
  public void initCause(Throwable cause)
  {
    if (m_cause != m_throwable)
    {
      throw new IllegalStateException("Can't overwrite cause");
    }
    
    if (cause == m_throwable)
    {
      throw new IllegalArgumentException("Self-causation not permitted");
    }
    
    m_cause = cause;
  }
  
  
  public Throwable getThrowable()
  {
    return m_throwable;
  }
  
  
  public ChainableThrowable getChainableThrowable()
  {
    return m_chainableThrowable;
  }
  
  
  public Throwable getCause()
  {
    return (m_cause == m_throwable)? null : m_cause;
  }
  
  
  /**
   * Parses on first use and caches the result. The returned array is a copy, so callers cannot
   * change the cached frames.
   */
  public ThrowableStackTraceElement[] getThrowableStackTrace()
  {
    if (m_stackTraceElements == null)
    {
      m_stackTraceElements = ThrowableUtil.getThrowableStackTrace(
        ThrowableUtil.getStackTraceLines(
          ThrowableUtil.getStackTraceString(m_throwable, true, true)));
    }
    
    return m_stackTraceElements.clone();
  }
  
  
  /**
   * Cached after the first call. It holds the text the throwable's own
   * printStackTrace(PrintWriter) writes.
   */
  public String getStackTraceString()
  {
    if (m_stackTraceString == null)
    {
      m_stackTraceString = ThrowableUtil.getStackTraceString(m_throwable, false, false);
    }
    
    return m_stackTraceString;
  }
  
  
  public static interface ThrowableStackTracePrinter
  {
    public void printStackTrace(ChainableThrowableHelper cth);
  }
  
  
  private static class SimpleThrowableStackTracePrinter
    implements ThrowableStackTracePrinter
  {
    protected SimpleThrowableStackTracePrinter(boolean err)
    {
      m_sysErr = err;
    }
    
    
    public void printStackTrace(ChainableThrowableHelper cth)
    {
      cth.printStackTrace(
        (m_sysErr)? System.err : System.out, true);
    }
    
    private boolean m_sysErr;
  }
  
  
  /**
   * Holds the monitor of the stream being written, which is the PrintStream when both are given,
   * for the whole chain.
   */
  private void printStackTrace(
    PrintStream ps,
    PrintWriter pw
    )
  {
    synchronized ((ps != null)? (Object)ps : (Object)pw)
    {
      println(ps, pw, m_throwable.toString());
      
      ThrowableStackTraceElement[] trace = getThrowableStackTrace();
      
      for (int i = 0, n = trace.length; i < n; i++)
      {
        println(ps, pw, "\tat " + trace[i]);
      }
      
      Throwable ourCause = getCause();
      
      if (ourCause != null)
      {
        printStackTraceAsCause(ourCause, ps, pw, trace);
      }
    }
  }
  
  
  /**
   * Prints t's frames minus the tail it shares with the trace it caused. It recurses with t's
   * trace only when t is chainable, so a plain cause ends the printout.
   */
  private static void printStackTraceAsCause(
    Throwable                   t,
    PrintStream                 ps,
    PrintWriter                 pw,
    ThrowableStackTraceElement[] causedTrace
    )
  {
    ChainableThrowable          ct    = null;
    ThrowableStackTraceElement[] trace = null;
    
    if (t instanceof ChainableThrowable)
    {
      ct    = (ChainableThrowable)t;
      trace = ct.getThrowableStackTrace();
    }
    else
    {
      trace = ThrowableUtil.getThrowableStackTrace(t);
    }
    
    // Count the trailing frames shared with the enclosing trace
    int m = trace.length       - 1,
        n = causedTrace.length - 1;
    
    for (
        ;
        
        m >= 0 && n >= 0 && trace[m].equals(causedTrace[n]);
        
        m--, n--
        );

    // Example: t has 5 frames and the enclosing trace has 3, with the last 2 equal. The loop stops
    // at m = 2, so frames 0 to 2 print, then "... 2 more".
    int framesInCommon = (trace.length - 1) - m; 

    println(ps, pw, "Caused by: " + t);
    
    for (int i = 0; i <= m; i++)
    {
      println(ps, pw, "\tat " + trace[i]);
    }
    
    if (framesInCommon != 0)
    {
      println(ps, pw, "\t... " + framesInCommon + " more");
    }
    
    if (ct != null)
    {
      Throwable ourCause = ct.getCause();
      
      if (ourCause != null)
      {    
        printStackTraceAsCause(ourCause, ps, pw, trace);
      }
    }
    
  }
  
  
  private static void println(
    PrintStream ps,
    PrintWriter pw,
    String      s
    )
  {
    // The PrintStream wins when both are given. With neither, nothing is written.
    if (ps != null)       ps.println(s);
    else if (pw != null)  pw.println(s);
  }
  
  
  /**
   * Without a cause there is nothing to unify, so the throwable's printOriginalStackTrace writes
   * it.
   */
  public void printStackTrace(PrintWriter s)
  {
    if (getCause() != null)
    {
      printStackTrace(null, s);
    }
    else
    {
      m_chainableThrowable.printOriginalStackTrace(s);
    }
  }
  
  
  /**
   * With allowSysErrOut false, System.err and System.out go to the installed printers. The default
   * printers call back with true. A replacement that calls back with false on the same stream
   * would recurse without end.
   */
  public void printStackTrace(PrintStream s, boolean allowSysErrOut)
  {
    if (!allowSysErrOut)
    {
      if (s == System.err)
      {
        s_errStackTracePrinter.printStackTrace(this);
        return;
      }
      else if (s == System.out)
      {
        s_outStackTracePrinter.printStackTrace(this);
        return;
      }
    }
    
    if (getCause() != null)
    {
      printStackTrace(s, null);
    }
    else
    {
      m_chainableThrowable.printOriginalStackTrace(s);
    }
  }
  
  
  public void printStackTrace(PrintStream s)
  {
    printStackTrace(s, false);
  }
  
  
  public void printStackTrace()
  {
    printStackTrace(System.err, false);
  }
  
  
  public String toChainedString()
  {
    return getChainedMessage(true);
  }
  
  
  public String getChainedMessage()
  {
    return getChainedMessage(false);
  }
  
  
  /**
   * Example: message "read failed" with a plain cause whose message is "disk" gives "read failed
   * (caused by) disk". A chainable cause adds its own chained text, so the whole chain appears. A
   * null message falls back to the class name.
   */
  private String getChainedMessage(boolean fullString)
  {
    String msg = (fullString)?
      m_throwable.toString() : m_throwable.getMessage();
    
    if (msg == null)
    {
      msg = m_throwable.getClass().getName();
    }
    
    Throwable cause = getCause();
    
    if (cause instanceof ChainableThrowable)
    {
      ChainableThrowable ct = (ChainableThrowable)cause;
      String causeString = (fullString)?
        ct.toChainedString() : ct.getChainedMessage();
        
      return msg + " (caused by) " + causeString;
    }
    else if (cause != null)
    {
      String causeString = (fullString)?
        cause.toString() : cause.getMessage();
      
      return msg + " (caused by) " + causeString;
    }
    
    return msg;
  }
  
  
  /**
   * Null restores the default printer.
   */
  public static void setErrStackTracePrinter(
    ThrowableStackTracePrinter tstp
    )
  {
    if (tstp == null) tstp = s_origErrStackTracePrinter;
    s_errStackTracePrinter = tstp;
  }
  
  
  public static void setOutStackTracePrinter(
    ThrowableStackTracePrinter tstp
    )
  {
    if (tstp == null) tstp = s_origOutStackTracePrinter;
    s_outStackTracePrinter = tstp;
  }
  
  
  private Throwable                    m_cause;
  private Throwable                    m_throwable;
  private ChainableThrowable           m_chainableThrowable;
  private String                       m_stackTraceString;
  private ThrowableStackTraceElement[] m_stackTraceElements;
  
  private static ThrowableStackTracePrinter s_origErrStackTracePrinter;
  private static ThrowableStackTracePrinter s_origOutStackTracePrinter;
  private static ThrowableStackTracePrinter s_errStackTracePrinter;
  private static ThrowableStackTracePrinter s_outStackTracePrinter;
  
  /**
   * The defaults must exist before the setters run, since passing null copies them in.
   */
  static
  {
    s_origErrStackTracePrinter = (
      new SimpleThrowableStackTracePrinter(true));
    
    s_origOutStackTracePrinter = (
      new SimpleThrowableStackTracePrinter(false));
    
    setErrStackTracePrinter(null);
    setOutStackTracePrinter(null);
  }

}
