package oracle.imt.lib.logger;

/**
 * Interface supported by a user to put in logger for additional
 * logging
 */
public interface IExecutionContext
  extends Cloneable,
          IReportable
{
  /**
   * Adds a context and returns a handle that identifies it
   */
  public IContextHandle addContext(IContextReportable context);
  /**
   * Removes the context identified by the passed handle
   * @throws oracle.imt.lib.logger.InvalidContextHandleException when
   * the handle is not valid
   */
  public void removeContext(IContextHandle handle)
    throws InvalidContextHandleException;
  /**
   * Switches to the context of the current thread
   */
  public void switchThreadContext();
  /**
   * Removes all contexts
   */
  public void clear();

  /**
   * Narrowed to public so callers can copy a context without a checked exception.
   */
  public Object clone();
}
