package oracle.imt.lib.logger;

import oracle.imt.lib.base.GlobalDate;

/**
 * One record under construction: the factory creates it, the logger fills it, and done() seals it
 * and hands back the output for extra fields.
 */
public abstract class LogRecord {
    public static final String RCS_ID =
            "$Header: LogRecord.java 09-mar-2004.17:06:36 jdoe Exp $";

    public abstract void setLevel(int loglevel);

    public abstract void setTextMessage(String messageText);

    public abstract void setSource(String packageName,
                                   String className);

    public abstract void setGlobalDate(GlobalDate dateMade);

    /**
     * Assigns exact string that is already in some log
     * format and is appended literally to output.
     */

    public abstract void setRawData(String data);

    /**
     * Adds an object to the record
     *
     * @param object Object instance to be added
     */
    public abstract void addObject(Object object);

    /**
     * Appends exception to the log record
     * @param throwable exception to be logged
     */

    public abstract void setThrowable(Throwable throwable);

    /**
     * Seals record making it ready to be posted somewhere
     */

    public abstract IStructuredOutput done();

    /**
     * Shared do-nothing record; done() returns null so the logger skips closing and further
     * fields.
     */
    public static final LogRecord EMPTY_RECORD =
            new LogRecord() {
                public void setLevel(int level) {
                }

                public void setTextMessage(String message) {
                }

                public void setSource(String packageName,
                                      String className) {
                }

                public void setGlobalDate(GlobalDate date) {
                }

                public void setRawData(String data) {
                }

                public void addObject(Object data) {
                }

                public void setThrowable(Throwable throwable) {
                }

                public IStructuredOutput done() {
                    return null;
                }
            };
};
