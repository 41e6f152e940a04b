package oracle.imt.lib.logger;

import java.util.Dictionary;

/**
 * Builds structured log output as a hierarchy of keys and values
 */
public interface IStructuredOutput
{
  /**
   * Source-control identification string; not used by output building.
   */
  public static final String RCS_ID =
    "$Header: IStructuredOutput.java 09-mar-2004.17:06:35 jdoe Exp $";
    
  /**
   * Registers new key and its associated Object value
   *
   * @param nameObject  key of the field
   * @param value  Object value associated with that key
   */
  public void addField(Object nameObject,
                       Object value);

  /**
   * Primitive overloads let counters be logged without boxing them into objects first.
   */
  public void addField(Object nameObject,
                       int value);

  public void addField(Object nameObject,
                       long value);

  /**
   * Same as addField(Object, Object) but accepts additional properties
   * describing the value
   * @param nameObject key of the field
   * @param fieldObject value of the field
   * @param properties details on nature of the field
   * @see #addField
   */
  public void addFieldExt(Object nameObject,
                          Object fieldObject,
                          Dictionary properties);

  /**
   * Adds new level to the log record.
   * New level is a structured field of the log record, e.g.
   *       [nameHeaderString
   *         <nested info>
   *       ]
   * The nested level is finished by calling done() on the
   * returned instance.
   *
   * @param nestedLevelNameObject nameObject to be displayed as the header field
   *
   * @return The new level just created
   */
  public IStructuredOutput addNestedLevel( Object nestedLevelNameObject,
                                           Dictionary properties );

  /** 
   * The same as addNestedLevel but with a type name of the level
   * @return IStructuredOutput to be closed with done() call
   */
  public IStructuredOutput addTypedLevel( Object keyNameObject,
                                          String typeNameString,
                                          Dictionary refInfo )
    ;

  /**
   * The same as addTypedLevel without properties
   * @return IStructuredOutput object to be closed
   */
  public IStructuredOutput addTypedLevel( Object nestedLevelNameObject,
                                          String typeNameString )
    ;  

  /**
   * Adds some text to the log record
   */

  public void putText(String s);

  /**
   * Qualifies the content of the passed String
   * as RAW format
   * @param theString raw content string
   */
  public void putRaw(String theString);

  /**
   * Finishes creation of the log record as well as all nested
   * levels.
   */
  public void done();
};
