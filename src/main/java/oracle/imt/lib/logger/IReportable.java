package oracle.imt.lib.logger;

public interface IReportable
{
  /**
   * Source-control identification string; not used by reporting.
   */
  public static final String RCS_ID =
    "$Header: /private/source/ade/src/java/lib/logger/IReportable.java,v 1.3.28.2 2004/09/21 18:12:28 asmith Exp $";
    
  /**
   * Method any implementation must supply describing state of
   * the implementation class
   * @param output IStructuredOutput implementation closable interface
   * which objects make full use of to build structured document with
   * a hierarchy of entity keys and their matching values
   */
  public void reportState(IStructuredOutput output);
}
