/*
 * Declares a factory that builds an IStructuredOutput from an object, a Writer and a Dictionary of
 * properties.
 */
package oracle.imt.lib.logger;

import java.io.Writer;
import java.util.Dictionary;

public interface IStructuredOutputFactory
{
  public IStructuredOutput createIStructuredOutput( Object objectNew,
                                                    Writer writer,
                                                    Dictionary props);
};
