/*
 * Gives each source class a logging handle that routes records to one VM-wide ILogRecordFactory.
 * The static state (factory, execution context, per-class cache, System.out/err loggers) is set up
 * once at class load, and a default factory on System.out is installed then. Every severity method
 * (severe, warning, info and so on) only fixes a level and hands off to a log overload. Those
 * overloads end in logInternal, which asks the factory for a LogRecord, fills it and seals it.
 * Records from log* are closed at once. Records from logExtended are returned open, and the caller
 * must add fields and call done().
 */
package oracle.imt.lib.logger;

import java.util.Hashtable;

import oracle.imt.lib.base.Assert;
import oracle.imt.lib.base.GlobalClock;
import oracle.imt.lib.base.GlobalDate;
import oracle.imt.lib.error.ErrorMap;

/**
 * Normal class for logging.
 * It has whole set of utility methods to make it risk-free in using
 */
public class Logger {
    /**
     * Higher numbers mean more severe, from FINEST 300 up to SEVERE 1000. OFF and ALL take the int
     * extremes, so they sit above and below every named level.
     */
    public static final int OFF = Integer.MAX_VALUE;

    public static final int SEVERE = 1000;
    public static final int WARNING = 900;
    public static final int INFO = 800;
    public static final int CONFIG = 700;
    public static final int FINE = 500;
    public static final int FINER = 400;
    public static final int FINEST = 300;
    public static final int ALL = Integer.MIN_VALUE;

    /**
     * getLogLevelFromString matches these names case-insensitively. The name NONE maps to the OFF
     * level.
     */
    public static final String NONE_STR = "NONE";
    public static final String SEVERE_STR = "SEVERE";
    public static final String WARNING_STR = "WARNING";
    public static final String INFO_STR = "INFO";
    public static final String CONFIG_STR = "CONFIG";
    public static final String FINE_STR = "FINE";
    public static final String FINER_STR = "FINER";
    public static final String FINEST_STR = "FINEST";
    public static final String ALL_STR = "ALL";

    /**
     * When true, no per-class loggers exist: both getLogger methods return s_sysOutLogger, and
     * s_loggers stays null.
     */
    static private boolean s_skipClasses;

    /**
     * Loggers are global within a VM
     * That is why loggers stored in the hashtable are never deleted
     */
    static private java.util.Hashtable s_loggers;

    /**
     * Factory that is used by all Loggers to build records
     */
    static private ILogRecordFactory s_factory;

    /**
     * Passed to setSource on every record this logger builds. The package is null for a class in
     * the default package.
     */
    private String m_sourceClassName;
    private String m_sourcePackageName;

    /**
     * Execution context shared by all Loggers
     */
    private static IExecutionContext s_executionContext;

    /**
     * Logger for output coming from System.out
     */
    private static Logger s_sysOutLogger;

    /**
     * Logger for output coming from System.err
     */
    private static Logger s_sysErrLogger;

    static {
        // system properties are only read when no security manager is installed

        if (System.getSecurityManager() == null) {
            // Boolean.getBoolean is true only when the system property holds "true", ignoring
            // case.
            s_skipClasses =
                    Boolean.getBoolean("IMT_LOGGER_SKIP_CLASSES");
        } else {
            s_skipClasses = false;
        }

        // The cache exists only in per-class mode. getLogger returns before touching it when
        // skipping, so the null is never read.
        s_loggers =
                !s_skipClasses ? new Hashtable() : null;

        // In skip mode the single shared logger has empty package and class names. The System.err
        // logger is then the same object as the System.out logger.
        s_sysOutLogger =
                !s_skipClasses ?
                new Logger("java.lang", "System$Out") :
                new Logger("", "");
        // these two we always need
        s_sysErrLogger =
                !s_skipClasses ?
                new Logger("java.lang", "System$Err") :
                s_sysOutLogger;

        // Installs a default factory so logging works before any caller runs initLogger. s_factory
        // is still null at this point, so no doEnd is called here.
        Logger.initLogger(new SimpleLogFactory(System.out, Logger.ALL));
    }

    /**
     * Pairs the factory with a SimpleExecutionContext, whose methods do nothing.
     */
    public static void initLogger(ILogRecordFactory factory) {
        Logger.initLogger(factory, new SimpleExecutionContext());
    }

    public static void initLogger(ILogRecordFactory factory,
                                  IExecutionContext execContext) {
        // The old factory is ended before the new one starts. s_factory is set only after doStart
        // returns, so the installed factory has always been started.
        if (s_factory != null) {
            s_factory.doEnd();
        }
        factory.doStart();
        s_factory = factory;
        // The context is only stored here for getExecutionContext; logInternal does not read it.
        Logger.s_executionContext = execContext;
    }

    // END STATIC

    public static String getLogLevelString(int loglevel) {
        // Only exact constant values match. Anything else falls to ALL_STR: for example, 850 gives
        // "ALL", not a name near INFO.
        switch (loglevel) {
        case Logger.SEVERE:
            return SEVERE_STR;

        case Logger.WARNING:
            return WARNING_STR;

        case Logger.INFO:
            return INFO_STR;

        case Logger.CONFIG:
            return CONFIG_STR;

        case Logger.FINE:
            return FINE_STR;

        case Logger.FINER:
            return FINER_STR;

        case Logger.FINEST:
            return FINEST_STR;

        case Logger.OFF:
            return NONE_STR;

        case Logger.ALL:
        default:
            return ALL_STR;
        }
    }

    /**
     * Not an exact inverse of getLogLevelString. "warning" gives 900, but null or an unknown name
     * such as "DEBUG" gives ALL, the same as the string "ALL" would.
     */
    public static int getLogLevelFromString(String loglevel) {
        if (loglevel != null) {
            if (SEVERE_STR.equalsIgnoreCase(loglevel)) {
                return Logger.SEVERE;
            } else if (WARNING_STR.equalsIgnoreCase(loglevel)) {
                return Logger.WARNING;
            } else if (INFO_STR.equalsIgnoreCase(loglevel)) {
                return Logger.INFO;
            } else if (CONFIG_STR.equalsIgnoreCase(loglevel)) {
                return Logger.CONFIG;
            } else if (FINE_STR.equalsIgnoreCase(loglevel)) {
                return Logger.FINE;
            } else if (FINER_STR.equalsIgnoreCase(loglevel)) {
                return Logger.FINER;
            } else if (FINEST_STR.equalsIgnoreCase(loglevel)) {
                return Logger.FINEST;
            } else if (NONE_STR.equalsIgnoreCase(loglevel)) {
                return Logger.OFF;
            } else {
                // return undefined
                return Logger.ALL;
            }
        } else {
            return Logger.ALL;
        }
    }

    /**
     * Protected, so instances come from getLogger, the System.out/err loggers or subclasses.
     */
    protected Logger(String sourcePkgName, String sourceClassName) {
        m_sourcePackageName = sourcePkgName;
        m_sourceClassName = sourceClassName;
    }

    /**
     * Calls doEnd on the installed factory but leaves it in s_factory. Later records still go to
     * it, and a later initLogger calls doEnd on it again before starting its replacement.
     */
    public static void done() {
        s_factory.doEnd();
    }

    public static Logger getSysOutLogger() {
        return s_sysOutLogger;
    }

    public static Logger getSysErrLogger() {
        return s_sysErrLogger;
    }

    /**
     * Keys by the runtime class, so an instance of a subclass gets the subclass's logger, not that
     * of the class declaring the call.
     */
    public static Logger getLogger(Object obj) {
        Assert.checkArgNotNull(obj, "sourceObject");
        return s_skipClasses ? s_sysOutLogger : getLogger(obj.getClass());
    }

    public static Logger getLogger(Class sourceClass) {
        Assert.checkArgNotNull(sourceClass, "sourceClass");
        if (s_skipClasses) {
            return s_sysOutLogger;
        }
        // Loggers are cached per Class object and never removed. Repeated calls for one class
        // return the same instance.
        Logger logger = (Logger)s_loggers.get(sourceClass);
        if (logger == null) {
            String fullname = sourceClass.getName();
            // The name is split at the last dot. For example, a.b.Outer$Inner gives package "a.b"
            // and class "Outer$Inner". A name with no dot keeps a null package.
            int lastDotPos = fullname.lastIndexOf('.');
            String packageName = null;
            String className = null;
            if (lastDotPos > -1) {
                packageName = fullname.substring(0, lastDotPos);
                className = fullname.substring(lastDotPos + 1);
            } else {
                className = fullname;
            }
            logger = new Logger(packageName, className);
            s_loggers.put(sourceClass, logger);
        }
        return logger;
    }

    /**
     * Methods for severity logging
     */
    public void severe(ErrorMap.ErrorTuple tuple, String message) {
        // The severity methods below only fix the level and forward their arguments to a log or
        // logCtx overload.
        this.log(SEVERE, tuple, message);
    }

    public void severe(ErrorMap.ErrorTuple tuple, String message, Throwable t) {
        // ErrorTuple overloads read tuple.getErrorId(), so the tuple must not be null.
        this.log(SEVERE, tuple, message, t);
    }

    public void severe(String message, Throwable t) {
        this.log(SEVERE, message, t);
    }

    public void severe(Throwable t) {
        this.log(SEVERE, t);
    }

    public void severe(String message) {
        this.log(SEVERE, message);
    }

    public void warning(String msg) {
        this.log(WARNING, msg);
    }

    public void warning(String string, Throwable t) {
        this.log(WARNING, string, t);
    }

    public void warning(Throwable t) {
        this.log(WARNING, t);
    }

    public void severe(ErrorMap.ErrorTuple tuple, Throwable t) {
        this.log(SEVERE, tuple, t);
    }

    public void warning(ErrorMap.ErrorTuple tuple, String message) {
        this.log(WARNING, tuple, message);
    }

    public void warning(ErrorMap.ErrorTuple tuple, String message, Throwable t) {
        this.log(WARNING, tuple, message, t);
    }

    public void warning(ErrorMap.ErrorTuple tuple, Throwable t) {
        this.log(WARNING, tuple, t);
    }

    public void info(ErrorMap.ErrorTuple tuple, String message, Throwable t) {
        this.log(INFO, tuple, message, t);
    }

    public void info(ErrorMap.ErrorTuple tuple, String message) {
        this.log(INFO, tuple, message);
    }

    public void info(String string) {
        this.log(INFO, string);
    }

    public void info(String string, Throwable t) {
        this.log(INFO, string, t);
    }

    public void info(Throwable t) {
        this.log(INFO, t);
    }

    public void info(ErrorMap.ErrorTuple tuple, Throwable t) {
        this.log(INFO, tuple, t);
    }

    /**
     * Opens a record through logExtended, so it is not auto-closed, adds ctx under "session-info",
     * then closes it. When logExtended returns null (untyped record ignored, or the factory's
     * record gave no output), the context is not written.
     */
    protected final void logCtx(int level, String type, final Object ctx, String string) {
        IStructuredOutput out = this.logExtended(level, type, string);
        if (out != null) {
            out.addField("session-info", ctx);
            out.done();
        }
    }

    /**
     * The same as above, but with an exception. A null type with a non-null Throwable still
     * becomes category "exception" in logInternal.
     */
    protected final void logCtx(int level, String type, final Object ctx, String string, Throwable t) {
        IStructuredOutput out = this.logExtended(level, type, string, t);
        if (out != null) {
            out.addField("session-info", ctx);
            out.done();
        }
    }

    public void severe(String type, final Object ctx, String string, Throwable t) {
        this.logCtx(SEVERE, type, ctx, string, t);
    }

    public void warning(String type, final Object ctx, String string, Throwable t) {
        this.logCtx(WARNING, type, ctx, string, t);
    }

    /**
     * Category/Type version of the severity logging
     */
    public void finest(String category, String type, Throwable t, IReportable reportable) {
        // Category overloads pass the category as the record type. The reportable, if not null,
        // writes its state into the record before it closes.
        this.log(FINEST, category, type, t, reportable);
    }

    public void finest(String category, String type, IReportable reportable) {
        this.log(FINEST, category, type, reportable);
    }

    public void finer(String category, String type, Throwable t, IReportable reportable) {
        this.log(FINER, category, type, t, reportable);
    }

    public void finer(String category, String type, IReportable reportable) {
        this.log(FINER, category, type, reportable);
    }

    public void fine(String category, String type, Throwable t, IReportable reportable) {
        this.log(FINE, category, type, t, reportable);
    }

    public void fine(String category, String type, IReportable reportable) {
        this.log(FINE, category, type, reportable);
    }

    public void info(String category, String type, Throwable t, IReportable reportable) {
        this.log(INFO, category, type, t, reportable);
    }
    //UTILITY METHODS

    public void warning(String category, String type, Throwable t) {
        // With no reportable, this resolves to log(int, String, String, Throwable), which closes
        // the record after logExtended.
        this.log(WARNING, category, type, t);
    }

    public void warning(String category, String type, Throwable t, IReportable reportable) {
        this.log(WARNING, category, type, t, reportable);
    }

    public void warning(String category, String type, IReportable reportable) {
        this.log(WARNING, category, type, reportable);
    }

    public void severe(String category, String type, Throwable t, IReportable reportable) {
        this.log(SEVERE, category, type, t, reportable);
    }

    public void finer(String type, final Object ctx, String string, Throwable t) {
        this.logCtx(FINER, type, ctx, string, t);
    }

    public void finest(String type, final Object ctx, String string, Throwable t) {
        this.logCtx(FINEST, type, ctx, string, t);
    }

    public void fine(String type, final Object ctx, String string, Throwable t) {
        this.logCtx(FINE, type, ctx, string, t);
    }

    public void fine(String type, final Object ctx, String string) {
        this.logCtx(FINE, type, ctx, string);
    }

    public void fine2(String type, String string) {
        // The cast picks the Throwable overload. A bare null would match both the Throwable and
        // the IReportable four-argument log methods and would not compile.
        this.log(FINE, type, string, (Throwable)null);
    }

    public void fine(String type, String string, Throwable t) {
        this.log(FINE, type, string, t);
    }

    public void finer(String type, final Object ctx, String string) {
        this.logCtx(FINER, type, ctx, string);
    }

    public void finest(String type, final Object ctx, String string) {
        this.logCtx(FINEST, type, ctx, string);
    }

    public void info(String type, final Object ctx, String string) {
        this.logCtx(INFO, type, ctx, string);
    }

    public void warning(String type, final Object ctx, String string) {
        this.logCtx(WARNING, type, ctx, string);
    }

    public void severe(String type, final Object ctx, String string) {
        this.logCtx(SEVERE, type, ctx, string);
    }

    public void info2(String type, String string) {
        this.log(INFO, type, string, (Throwable)null);
    }

    public void warning2(String type, String string) {
        this.log(WARNING, type, string, (Throwable)null);
    }

    /**
     * Resolves to the IReportable overload of log, so type becomes the record category and the
     * message comes from string.
     */
    public void info(String type, String string, IReportable reportable) {
        // assume that string is enough to form the output

        this.log(INFO, type, string, reportable);
    }

    public void info(String type, final Object ctx, String string, Throwable t) {
        // assume that string is enough to form the output
        this.logCtx(INFO, type, ctx, string, t);
    }

    public void info(String type, String string, Throwable t) {
        this.log(INFO, type, string, t);
    }

    public void severe(String type, String string, Throwable t) {
        this.log(SEVERE, type, string, t);
    }

    public void config(ErrorMap.ErrorTuple tuple, String message, Throwable t) {
        this.log(CONFIG, tuple, message, t);
    }

    public void config(ErrorMap.ErrorTuple tuple, String message) {
        this.log(CONFIG, tuple, message);
    }

    public void config(String type, String message, IReportable obj) {
        this.log(CONFIG, type, message, obj);
    }

    public void config(String type, String message, Throwable t, IReportable obj) {
        this.log(CONFIG, type, message, t, obj);
    }

    public void config(String string) {
        this.log(CONFIG, string);
    }

    public void config(String string, Throwable t) {
        this.log(CONFIG, string, t);
    }

    public void config(Throwable t) {
        this.log(CONFIG, t);
    }

    public void config(ErrorMap.ErrorTuple tuple, Throwable t) {
        this.log(CONFIG, tuple, t);
    }

    public void fine(ErrorMap.ErrorTuple tuple, String message, Throwable t) {
        this.log(FINE, tuple, message, t);
    }

    public void fine(ErrorMap.ErrorTuple tuple, String message) {
        this.log(FINE, tuple, message);
    }

    public void fine(String string) {
        this.log(FINE, string);
    }

    public void fine(String string, Throwable t) {
        this.log(FINE, string, t);
    }

    public void fine(Throwable t) {
        this.log(FINE, t);
    }

    public void fine(ErrorMap.ErrorTuple tuple, Throwable t) {
        this.log(FINE, tuple, t);
    }

    public void finer(ErrorMap.ErrorTuple tuple, String message, Throwable t) {
        this.log(FINER, tuple, message, t);
    }

    public void finer(ErrorMap.ErrorTuple tuple, String message) {
        this.log(FINER, tuple, message);
    }

    public void finer(String string) {
        this.log(FINER, string);
    }

    public void finer(String string, Throwable t) {
        this.log(FINER, string, t);
    }

    public void finer(Throwable t) {
        this.log(FINER, t);
    }

    public void finer(ErrorMap.ErrorTuple tuple, Throwable t) {
        this.log(FINER, tuple, t);
    }

    public void finest(ErrorMap.ErrorTuple tuple, String message, Throwable t) {
        this.log(FINEST, tuple, message, t);
    }

    public void finest(ErrorMap.ErrorTuple tuple, String message) {
        this.log(FINEST, tuple, message);
    }

    public void finest(String string) {
        this.log(FINEST, string);
    }

    public void finest(String string, Throwable t) {
        this.log(FINEST, string, t);
    }

    public void finest(Throwable t) {
        this.log(FINEST, t);
    }

    public void finest(ErrorMap.ErrorTuple tuple, Throwable t) {
        this.log(FINEST, tuple, t);
    }

    /**
     * Logs "naked" exception
     */
    public void log(int level, Throwable t) {
        // An errorId of -1 means no error id. With no category and a Throwable, logInternal uses
        // category "exception" and the exception's toString() as the message.
        this.logInternal(level, -1, null, null, null, t, true);
    }

    public void log(int level, ErrorMap.ErrorTuple tuple, Throwable t) {
        this.logInternal(level, tuple.getErrorId(), null, null, null, t, true);
    }

    /**
     * Logs a single-line message string exclusive of any exception conditions
     */
    public void log(int level, String message) {
        // Category is null here, so when LOGGER_IGNORE_UNTYPED is "yes" this record is dropped
        // before the factory is asked.
        this.logInternal(level, -1, null, message, null, null, true);
    }

    public void log(int level, String message, Throwable t) {
        this.logInternal(level, -1, null, message, null, t, true);
    }

    public void log(int level, String category, String message, Throwable t) {
        // logExtended leaves the record open. It is closed here only when output exists, because a
        // null output means nothing was built.
        IStructuredOutput out = this.logExtended(level, category, message, t);
        if (out != null) {
            out.done();
        }
    }

    /**
     * The reportable, when given, adds its state before the record is closed.
     */
    public void log(int level, String category, String message, Throwable t, IReportable reportable) {
        // Order matters: reportState must run while the record is still open, before done().
        IStructuredOutput out = this.logExtended(level, category, message, t);
        if (out != null) {
            if (reportable != null) {
                reportable.reportState(out);
            }
            out.done();
        }
    }

    /**
     * As above, without an exception.
     */
    public void log(int level, String category, String message, IReportable reportable) {
        // The same as above, without an exception. A null category is not replaced here, so the
        // untyped-ignore rule can drop it.
        IStructuredOutput out = this.logExtended(level, category, message);
        if (out != null) {
            if (reportable != null) {
                reportable.reportState(out);
            }
            out.done();
        }
    }

    public void log(int level, ErrorMap.ErrorTuple tuple, String message) {
        this.logInternal(level, tuple.getErrorId(), null, message, null, null, true);
    }

    public void log(int level, ErrorMap.ErrorTuple tuple, String message, Throwable t) {
        this.logInternal(level, tuple.getErrorId(), null, message, null, t, true);
    }

    public void logTyped(int level, String category, String message) {
        // Passes the category straight through, so this record counts as typed even with no error
        // id.
        this.logInternal(level, -1, category, message, null, null, true);
    }

    public void logTyped(int level, ErrorMap.TypedErrorTuple tuple, String message) {
        // The TypedErrorTuple supplies both the error id and the category.
        this.logInternal(level, tuple.getErrorId(), tuple.getType(), message, null, null, true);
    }

    /**
     * Common utility method to log any information pertained to this logger
     * handle
     * @param level one of predefined levels defined at the top of the Class
     * @param errorId non-negative error id if any
     * @param category (can be null) describes category to which the record belongs
     * @param message (can be null) a message describing event for which the
     * record is made
     * @param thrown (can be null) exception connected to the event or about to thrown
     * (it was already thrown)
     * @param autoClose if true, this method closes the record; the resulting
     * IStructuredOutput instance is returned in either case
     */
    private final IStructuredOutput logInternal(int level,
                                                int errorId,
                                                String category,
                                                String message,
                                                Object obj,
                                                Throwable thrown,
                                                boolean autoClose) {
        // Stamps this logger's source names and the current time from GlobalClock at the moment of
        // the call.
        return logInternal(level, errorId, category, message, obj, thrown, autoClose,
                           m_sourcePackageName, m_sourceClassName,
                           GlobalClock.getCurrentDate());
    }

    /**
     * Constructs the output object for further use.
     * This method does proper assignment of the all commons parameters namely
     * level severeness, user object or exception and also logging source
     * parameters pckgName/cname
     * @param globalDate time stamp of the record
     */
    protected final IStructuredOutput logInternal(int level,
                                                  int errorId,
                                                  String category,
                                                  String message,
                                                  Object obj,
                                                  Throwable thrown,
                                                  boolean autoClose,
                                                  String pckgName,
                                                  String cname,
                                                  GlobalDate globalDate) {

        IStructuredOutput output;
        // This default comes before the ignore check, so a record with an exception is kept even
        // when untyped records are ignored. For example, log(SEVERE, t) is still written.
        if (category == null && thrown != null) {
            category = "exception";
        }

        // Returns before any LogRecord is created. Every caller in this class checks for null
        // before using the output.
        if (category == null && Logger.IGNORE_UNTYPED) {
            return null;
        }

        // The category is passed as the record type. The level is given both here and through
        // setLevel.
        LogRecord newRecord = s_factory.createNewRecord(level, category);
        newRecord.setGlobalDate(globalDate);
        newRecord.setLevel(level);

        if (thrown != null) {
            newRecord.setThrowable(thrown);
            if (message == null) {
                // Without a message, the exception's toString() is used, which is normally the
                // class name followed by ": " and its message.
                message = thrown.toString();
            }
        }

        if (message != null) {
            newRecord.setTextMessage(message);
        }

        if (obj != null) {
            newRecord.addObject(obj);
        }
        // Always called, even when the package name is null.
        newRecord.setSource(pckgName, cname);
        // done may return null (EmptyLogRecord does), so the close below and every caller must
        // check for null.
        output = newRecord.done();

        // When autoClose is false, the caller owns the output and must call done() on it.
        if (autoClose && output != null) {
            output.done();
        }

        // Returned even when already closed; the autoClose callers discard it.
        return output;
    }

    /**
     * Starts a record of the given category and returns it open
     * for further fields.
     */
    public IStructuredOutput logExtended(final int level,
                                         final String category) {
        // Returns the record open so the caller can add fields before calling done(). This form
        // has no message, so only the category and the fields the caller adds go into it.
        return this.logInternal(level, -1, category, null, null, null, false);
    }

    public IStructuredOutput logExtended(final int level,
                                         final String category,
                                         final String message) {
        return this.logInternal(level, -1, category, message, null, null, false);
    }

    public IStructuredOutput logExtended(final int level,
                                         final String category,
                                         final String message,
                                         final Throwable t) {
        return this.logInternal(level, -1, category, message, null, t, false);
    }

    public IStructuredOutput logExtended(int level, ErrorMap.TypedErrorTuple tuple) {
        // Typed by the tuple, so the untyped-ignore rule does not apply unless the tuple's type is
        // null.
        return this.logInternal(level, tuple.getErrorId(), tuple.getType(),
                                null, null, null, false);
    }

    /**
     * Returns the context passed to the latest initLogger.
     */
    public static IExecutionContext getExecutionContext() {
        return s_executionContext;
    }

    /**
     * A stateless context: every method does nothing. addContext returns a new anonymous handle on
     * each call, removeContext accepts any handle without throwing, and clone returns this same
     * instance.
     */
    public static class SimpleExecutionContext implements IExecutionContext {
        public SimpleExecutionContext() {
        }

        public IContextHandle addContext(IContextReportable context) {
            return new IContextHandle() {
            }
            ;
        }

        public void removeContext(IContextHandle handle)
                throws InvalidContextHandleException {
        }

        public void switchThreadContext() {
        }

        public void clear() {
        }

        public void reportState(IStructuredOutput output) {
        }

        public Object clone() {
            return this;
        }

    }

    /**
     * Stays false unless there is no security manager and LOGGER_IGNORE_UNTYPED is exactly "yes".
     * That match is case-sensitive, unlike the Boolean.getBoolean used for
     * IMT_LOGGER_SKIP_CLASSES.
     */
    static private boolean IGNORE_UNTYPED;

    static {
        // Static initializers run in textual order, so this block runs after the one that installs
        // the default factory. IGNORE_UNTYPED is still false while that block runs.
        if (System.getSecurityManager() == null) {
            IGNORE_UNTYPED =
                    "yes".equals(System.getProperty("LOGGER_IGNORE_UNTYPED"));
        }
    }

}
