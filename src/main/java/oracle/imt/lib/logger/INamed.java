package oracle.imt.lib.logger;

public interface INamed
{
  /**
   * Source-control identification string; not used by the naming logic.
   */
  public static final String RCS_ID =
    "$Header: INamed.java 09-mar-2004.17:06:35 jdoe Exp $";
    
  /**
   * Returns name of the item as a String object
   * @return String name
   */
  public String getName();
  /**
   * Builds 1 line string object representing the named
   * item
   * @return String instance
   */
  public String getAsString();
};
