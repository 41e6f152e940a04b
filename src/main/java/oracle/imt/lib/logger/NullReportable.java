/*
 * A reportable that writes nothing; NULL is a shared instance.
 */
package oracle.imt.lib.logger;

public class NullReportable extends Object implements IReportable
{
  public void reportState(IStructuredOutput output)
  {
  }
  
  public static final IReportable NULL = new NullReportable();
}
