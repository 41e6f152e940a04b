/*
 * Declares access to the current or a new execution context.
 */
package oracle.imt.lib.logger;

public interface IExecutionContextProvider {
    IExecutionContext currentExecutionContext();

    IExecutionContext createExecutionContext();

    void close();
}
