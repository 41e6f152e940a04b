/*
 * Declares what a throwable needs to join a chain: a settable cause, its own parsed frames,
 * printing with and without causes, and messages joined across the chain.
 */
package oracle.imt.lib.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public interface ChainableThrowable
{
  public Throwable initCause(Throwable cause);
  public Throwable getCause();
  public ThrowableStackTraceElement[] getThrowableStackTrace();
  public void printStackTrace(PrintWriter s);
  public void printStackTrace(PrintStream s);
  public void printStackTrace();
  public void printOriginalStackTrace(PrintStream s);
  public void printOriginalStackTrace(PrintWriter s);
  public String getChainedMessage();
  public String toChainedString();
}
