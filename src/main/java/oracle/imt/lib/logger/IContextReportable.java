package oracle.imt.lib.logger;

/**
 * Reportable context that can be added to an execution context.
 */
public interface IContextReportable
       extends IReportable {
  /**
   * Returns the type of this context,
   * e.g. 'User'
   */
  public String getContextType();
  /**
   * Returns true if the content of this context could change
   * in time
   */
  public boolean isMutable();
}
