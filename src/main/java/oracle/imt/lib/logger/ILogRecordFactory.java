package oracle.imt.lib.logger;

/// Interface exposed by class which is responsible for creating actual
// LogRecord instances
//
public interface ILogRecordFactory {
    /**
     * Source-control identification string; not used by the logging logic.
     */
    public static final String RCS_ID =
            "$Header: ILogRecordFactory.java 09-mar-2004.17:06:35 jdoe Exp $";


    /**
     * Creates record containing exact information about module's context
     * on which Logger provider is installed
     * @return IStructuredOutput outputable instance which can accept
     * metadata about run-time conditions of the Factory
     */
    public IStructuredOutput createMetaData();

    /**
     * Instructs factory to allow receiving all log messages
     * up to the n-th level
     * @param maxLevel allowed level specified in factory
     */
    public void setLevelAllowed( int maxLevel);

    /**
     * Prepares logger procedure when about to start build and post
     * new log records
     */
    public void doStart();
    
    /**
     * Instruct factory that new record is waiting for completion
     * @param level integer describing severeness of the record
     * @param recordType verbal descriptor of the new info record
     * @see LogRecord
     * @return new log record
     */
    public LogRecord createNewRecord( int level, String recordType );

    /**
     * Prepares logger procedure when about to finish operations with
     * the factory
     */
    public void doEnd();
};
