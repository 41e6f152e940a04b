package oracle.imt.lib.logger;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import oracle.imt.lib.base.Assert;

/**
 * A PrintStream that is able to map information printed to it to a log message
 */
public class LogPrintStream extends PrintStream {
  /**
   * Every print or write call becomes one log record at m_loglevel, tagged with m_ctxSession under
   * "session-info".
   */
  private Logger m_logger;
  private Object m_ctxSession;
  private int m_loglevel;

  public LogPrintStream(OutputStream out, 
                        Logger logger,
                        int loglevel,
                        Object ctxSession) {
    super(out);
    // The logger is required because every print path goes through it; the session object may be
    // null.
    Assert.checkArgNotNull(logger, "logger");
    m_logger = logger;
    m_loglevel = loglevel;
    m_ctxSession = ctxSession;
  }

  public void println(Object s) {
    // String.valueOf turns a null object into the text "null" rather than failing.
    log(String.valueOf(s));
  }

  public void print(Object s) {
    log(String.valueOf(s));
  }

  public void println(char[] s) {
    log(String.valueOf(s));
  }

  public void print(char[] s) {
    log(String.valueOf(s));
  }

  public void print(final String s) {
    log(s);
  }

  public void println(String s) {
    log(s);
  }

  /**
   * Raw bytes are decoded as ISO-8859-1, which maps every byte to one character, so no byte
   * sequence is rejected; each call becomes its own record even if it splits a line.
   */
  public void write(byte[] buf, 
                    int off, 
                    int len) {
    /**
     * We should find default character set here, if we are able to do that, we should
     * use exactly the same as VM is
     */
    try {
      // ISO-8859-1 is a charset every JVM must support, so the catch below is never reached in
      // practice.
      print(new String(buf, off, len, "ISO-8859-1"));
    }
    catch (UnsupportedEncodingException ex) {
      // no actions
    }
  }

  public static final String RCS_ID =
    "$Header: LogPrintStream.java 09-mar-2004.17:06:36 jdoe Exp $";

  /**
   * Opens a record without closing it so the session field can be added; a null output means the
   * record was suppressed.
   */
  private final void log(String s) {
    IStructuredOutput out = m_logger.logExtended(m_loglevel,
                                                 "log-print-stream-output",
                                                 s);
    if (out != null) {
      out.addField("session-info", m_ctxSession);
      out.done();
    }
  }
}
