/*
 * A do-nothing LogRecord kept as one shared instance. Every setter drops its argument, and done()
 * returns null, so callers that check the output for null write nothing.
 */
package oracle.imt.lib.logger;

import oracle.imt.lib.base.GlobalDate;

public final class EmptyLogRecord extends LogRecord
{
  private EmptyLogRecord()
  {
  }

  public static final EmptyLogRecord EMPTY_RECORD = new EmptyLogRecord();

  public void setLevel(int level)
  {
  }

  public void setTextMessage(String message)
  {
  }

  public void setSource(String packageName, String className)
  {
  }

  public void setGlobalDate(GlobalDate date)
  {
  }

  public void setRawData(String data)
  {
  }

  public void addObject(Object data)
  {
  }

  public void setThrowable(Throwable thrown)
  {
  }

  public IStructuredOutput done()
  {
    // A null return is the signal for no output.
    return null;
  }
}
