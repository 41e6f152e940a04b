package oracle.imt.lib.enviroment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This class provides access to the environment provided to the application at startup. Instances
 * are obtained through the static getInstance() methods, thereby providing the
 * (theoretically) read-only environment for the application.
 */
@SuppressWarnings("unchecked")
public class ImtEnvironment
{
    /** The name of the property for the instance name in the environment */
    private static final String INSTANCE_NAME = "oracle.imt.instancename";
    
    /** The name of the property for the old instance name in the environment when it was called ons */
    private static final String OC4J_INSTANCE_NAME = "oracle.ons.instancename";
    
    /** The name of the property for IMT_HOME in the environment */
    public static final String IMT_HOME = "oracle.imt.home";

    /** The name of the property for ORACLE_HOME in the environment */
    public static final String ORACLE_HOME = "oracle.imt.oraclehome";

    /** The name of the property for old ORACLE_HOME in the environment */
    private static final String OC4J_ORACLE_HOME = "oracle.ons.oraclehome";

    /** The name of the property for the init file in the environment */
    private static final String IMT_INIT_FILE = "ImtInitFile";

    /** The name of the property for the component ID in the environment */
    public static final String COMPONENT_ID = "oracle.imt.componentid";

    /** The name of the property for the component name in the environment */
    public static final String COMPONENT_NAME = "oracle.imt.componentname";

    // Database info constants
    private static final String DB_HOST_DEPRECATED = "DBHost";
    private static final String DB_PORT_DEPRECATED = "DBPort";
    private static final String DB_SID_DEPRECATED = "DBName";
    private static final String DB_USER_INFO_DEPRECATED = "DBUser";
    private static final String DB_USER_INFO_ENC_DEPRECATED = "DBUserEnc";
    private static final String DB_JDBC_TYPE_DEPRECATED = "JDBCType";
    private static final String DB_HOST = "oracle.imt.database.hostname";
    private static final String DB_PORT = "oracle.imt.database.port";
    private static final String DB_SID = "oracle.imt.database.sid"; // For thin JDBC
    private static final String DB_TRACE_CONNECTIONS = "oracle.imt.database.trace.connections";
    private static final String DB_CLEAN_CACHE_ON_ERROS = "oracle.imt.database.cleancache.connections";
    private static final String JDBC_CONNECT_STRING = "oracle.imt.database.jdbc.connect"; // Takes precedence over DB_[HOST|PORT|SID]
    private static final String DB_TNS_NAMES = "oracle.imt.database.tnsnames";
    private static final String DB_TNS_ALIAS = "oracle.imt.database.tnsalias";
    private static final String DB_TNS_JDBC_PREFIX = "oracle.imt.database.tnsjdbcprefix";
    private static final String JDBC_RAW_PROPERTY_PREFIX = "oracle.imt.database.jdbc.raw.";
    private static final String DB_SCHEMA_NAME = "oracle.imt.schema.name";
    private static final String DB_SCHEMA_PASSWORD = "oracle.imt.schema.password"; // Not obfuscated
    private static final String DB_SCHEMA_PASSWORD_ENC = "oracle.imt.schema.password.encrypted"; // Used when the plain password is missing

    // LDAP constants
    public static final String CONNSTR_DN = "oracle.imt.dn";
    public static final String LDAP_HOST = "oracle.imt.ldaphost";
    public static final String LDAP_PORT = "oracle.imt.ldapport";
    public static final String LDAP_PORT_SECURE = "oracle.imt.ldapportsecure";

    /** The name of the property for the dev tools config file */
    private static final String ADMIN_CONFIG_FILE = "ImtDevConfigFile";
    // Flag for whether app uses db
    private static final String APP_USES_DB = "AppUsesDB";
    // Flag for whether admin uses db
    private static final String ADMIN_USES_DB = "ImtAdminUsesDB";
    // Relative path for the config file (used when ImtInitFile system property is missing)
    private static final String REL_CONFIG_FILE_PATH = "conf/imtinit.conf";
    // Relative path of IMT_HOME under ORACLE_HOME
    private static final String REL_IMT_HOME_PATH = "imeeting";

    // IMTPM port number
    private static final String IMTPM_PORT = "oracle.imt.imtpm.port";

    // Is service indicator property
    public static final String IS_SERVICE = "oracle.imt.service";
    
    // Upid indicator property
    public static final String UPID = "oracle.imt.upid";
    
    // RTC Product Version
    private static final String RTC_INSTANCE_VERSION = "oracle.rtc.instance.version";

    // Platform indicator
    private static boolean s_isWindows;

    // Platform indicator for Linux
    private static boolean s_isLinux;

    private static String s_localInitFile;

    // Static initializer
    static
    {
        // Lower-cased substring test, so any os.name containing "windows" or "linux" sets a flag.
        // Windows is tested first, so at most one flag is true, and on any other platform both
        // stay false.
        String osName = System.getProperty("os.name", "unknown").toLowerCase();
        if (osName.indexOf("windows") > -1)
        {
            s_isWindows = true;
        }
        else if (osName.indexOf("linux") > -1)
        {
            s_isLinux = true;
        } 

        // Attempt to get init file from command line system property
        s_localInitFile = System.getProperty(IMT_INIT_FILE, REL_CONFIG_FILE_PATH);

        // Environments for init files other than the local one
        s_environs = new Hashtable();
    }
    
    // The global instance
    private static ImtEnvironment s_environment;

    // Other global instances
    private static Hashtable s_environs;

    // Properties from the init file, merged with the system properties
    private Properties m_configProps = new Properties();

    private File m_initFile;

    // Path to IMtHome in files system (taken from property oracle.imt.home)
    private File m_imtHome;

    // Path to Oracle directory in files system (taken from property oracle.imt.oraclehome)
    private File m_oracleHome;

    // IMT instance name
    private String m_instanceName;

    // Numeric component ID
    private int m_componentId;

    // Component name
    private String m_componentName;

    // True if this client app uses the db
    private boolean m_appUsesDB;

    // True if this client admin app uses the db
    private boolean m_adminUsesDB;

    // Dev config file
    private File m_devConfigFile;

    // Database info
    private DatabaseInfo m_dbInfo;

    // The reason the database info could not be gotten, 
    // e.g. "Database hostname must be specified when thin jdbc is used".
    private String m_dbInfoFailureString;

    // The port for the IMTPM
    private int m_imtPmPort = -1;

    // The configued port of the IMTPM;
    // useful when m_imtPmPort is -1
    private String m_imtPmPortString; 

    // True if this is code is being executed in the context of a Windows service
    private boolean m_isService;

    // The UPID of this instance
    private String m_upid;
    
    // The product version
    private String m_instanceVersion;

    // The name of the init file
    private String m_initFileName;

    // Whether or not this is the most current for this init file
    private boolean m_current = true;

    public interface DatabaseInfoObfuscator
    {
        public String obfuscate(String original);

        public String deobfuscate(String obfuscated);
    }

    /** 
     * This exception is thrown by the DatabaseInfo constructor and
     * should never make it reach client code;
     * getDatabaseInfo() will always return either a non-null
     * reference, or throw an InvalidEnvironmentException.
     */
    public static class BadDatabaseInfoException extends Exception
    {
        private BadDatabaseInfoException()
        {
        }

        public BadDatabaseInfoException(String message)
        {
            super(message);
        }
    }

    public static class DatabaseInfo implements Cloneable
    {
        // Thick (OCI) or thin JDBC
        private boolean m_useThick;

        // Hostname of database, if thin client is used
        private String m_hostname;

        // Port that database listens on, if thin client is used
        private int m_port;

        // SID of database instance
        private String m_dbSID;

        // Username and password, plain and obfuscated
        private String m_userInfo, m_userInfoEnc;
        private String m_schemaName, m_schemaPassword, m_schemaPasswordEnc;

        // Whether on not connections should be traced
        private boolean m_traceConns;

        // Whether or not to clean connection cache on errors
        private boolean m_cleanCacheOnErrors = false;

        // Prepared JDBC connect string, if specified
        private String m_jdbcConnString;

        // Strategy object for encrypting/decrypting password
        private DatabaseInfoObfuscator m_obfuscator;

        // Raw JDBC properties that must be passed directly to the JDBC driver
        private Properties m_rawProperties;

        /**
         * Connect-string sources are checked in a fixed order, and the first one found wins: the
         * directory DN, then an explicit JDBC connect string, then a TNS alias, then
         * host/port/SID. Credentials and raw JDBC properties are read the same way whichever
         * source was used.
         */
        private DatabaseInfo(Properties props, DatabaseInfoObfuscator obfuscator, ImtEnvironment env) throws BadDatabaseInfoException
        {
            boolean useThick = false;
            String dn = props.getProperty(ImtEnvironment.CONNSTR_DN);
            if (dn != null)
            {
                String connStr = null;
                try
                {
                    // Load the OIDDbUtil class reflectively
                    Class oidDbUtil = Class.forName("oracle.imt.application.admin.servicereg.OIDDbUtil");
                    // Get the getConnStrFromOID(Properties) method
                    Method m = oidDbUtil.getMethod("getConnStrFromOID",new Class[] {Properties.class});
                    // Invoke that bad boy
                    connStr = (String)m.invoke(null, new Object[]{props});
                }
                catch (ClassNotFoundException cnfe)
                {
                    throw new BadDatabaseInfoException(cnfe.getMessage());
                }
                catch (NoSuchMethodException nsme)
                {
                    throw new BadDatabaseInfoException(nsme.getMessage());
                }
                catch (IllegalAccessException iae)
                {
                    throw new BadDatabaseInfoException(iae.getMessage());
                }
                catch (InvocationTargetException ite)
                {
                    throw new BadDatabaseInfoException(ite.getMessage());
                }
                catch (ClassCastException cce)
                {
                    throw new BadDatabaseInfoException(cce.getMessage());
                }

                // A lookup that succeeds but finds nothing is a configuration error, not a
                // fallback to the other sources.
                if (connStr == null)
                {
                    throw new BadDatabaseInfoException("dn resolved to null (" + dn + ")");
                }

                // Prepare the JDBC connect string
                // jdbc:oracle:[thin|oci9]:@connectString
                String prefix = "jdbc:oracle:" + (m_useThick?"oci9":"thin") + ":@";
                m_jdbcConnString = prefix + connStr;
            }
            else
            {
                String jdbcConnectString = props.getProperty(ImtEnvironment.JDBC_CONNECT_STRING);
                if (jdbcConnectString == null)
                {
                    String tnsAlias = props.getProperty(ImtEnvironment.DB_TNS_ALIAS);
                    if (tnsAlias != null)
                    {
                        // Parse the tnsnames.ora file to get the connect string
                        File tnsFile = null;
                        String tnsFileName = props.getProperty(ImtEnvironment.DB_TNS_NAMES);
                        if (tnsFileName != null)
                        {
                            tnsFile = new File(tnsFileName);
                        }
                        else
                        {
                            // With no explicit tnsnames path, the default is
                            // <oracleHome>/network/admin/tnsnames.ora. getOracleHome() throws
                            // InvalidEnvironmentException when no Oracle home is known.
                            tnsFile = new File(new File(new File(env.getOracleHome(), "network"), "admin"), "tnsnames.ora");
                        }

                        // Construct the jdbc connect string
                        // jdbc:oracle:[oci9|thin|...]:@
                        String jdbcPrefix = props.getProperty(ImtEnvironment.DB_TNS_JDBC_PREFIX, "jdbc:oracle:thin:@");
                        // (DESCRIPTION=(ADDRESS_LIST=(ADDRESS=xxx)...))(CONNECT_DATA=(SID=xxx))
                        String descriptionList = parseTnsNamesFile(tnsFile, tnsAlias);
                        m_jdbcConnString = jdbcPrefix + descriptionList;
                    }
                    else
                    {
                        String hostname = props.getProperty(ImtEnvironment.DB_HOST);
                        if (hostname == null)
                        {
                            hostname = props.getProperty(ImtEnvironment.DB_HOST_DEPRECATED);
                        }
                        int port = -1;
                        try
                        {
                            String portString = props.getProperty(ImtEnvironment.DB_PORT);
                            if (portString == null)
                            {
                                portString = props.getProperty(ImtEnvironment.DB_PORT_DEPRECATED);
                            }
                            // A missing or non-numeric port leaves -1 (parseInt(null) also throws
                            // NumberFormatException). The range check below then rejects it for
                            // thin JDBC.
                            port = Integer.parseInt(portString);
                        }
                        catch (NumberFormatException nfe)
                        {   }

                        if (!useThick)
                        {
                            if (hostname == null)
                            {
                                throw new BadDatabaseInfoException("Database hostname must be specified when thin jdbc is used");
                            }
                            // Only 1..65535 is accepted. For example, "1521" passes, while "0" and
                            // "70000" fail.
                            if (port <= 0 || port >= 65536)
                            {
                                throw new BadDatabaseInfoException("Database port must be between 0 and 65536");
                            }
                        }
                        String sid = props.getProperty(ImtEnvironment.DB_SID);
                        // The SID is required in this branch whatever the driver type. The new
                        // property name wins over the deprecated "DBName".
                        if (sid == null)
                        {
                            sid = props.getProperty(ImtEnvironment.DB_SID_DEPRECATED);
                            if (sid == null)
                            {
                                throw new BadDatabaseInfoException("Database SID cannot be null");
                            }
                        }

                        m_useThick = useThick;
                        m_hostname = hostname;
                        m_port = port;
                        m_dbSID = sid;
                    }
                }
                else
                {
                    m_jdbcConnString = jdbcConnectString;
                }
            }

            String schemaName = props.getProperty(ImtEnvironment.DB_SCHEMA_NAME);
            String schemaPassword = props.getProperty(ImtEnvironment.DB_SCHEMA_PASSWORD);
            String schemaPasswordEnc = props.getProperty(ImtEnvironment.DB_SCHEMA_PASSWORD_ENC);
            String userInfo = props.getProperty(ImtEnvironment.DB_USER_INFO_DEPRECATED);
            String userInfoEnc = props.getProperty(ImtEnvironment.DB_USER_INFO_ENC_DEPRECATED);
            // If trace connections is specified as "true", trace connections
            m_traceConns = "true".equalsIgnoreCase(props.getProperty(ImtEnvironment.DB_TRACE_CONNECTIONS));
            // Clean cache on errors unless it is specified as "false"
            m_cleanCacheOnErrors = ! "false".equalsIgnoreCase(props.getProperty(ImtEnvironment.DB_CLEAN_CACHE_ON_ERROS));
            m_userInfo = userInfo;
            m_userInfoEnc = userInfoEnc;
            m_schemaName = schemaName;
            m_schemaPassword = schemaPassword;
            m_schemaPasswordEnc = schemaPasswordEnc;
            m_obfuscator = obfuscator;

            // A username must be available, either as the schema name or inside the old
            // "user/pass" info.
            if (m_schemaName == null && m_userInfo == null && m_userInfoEnc == null)
            {
                throw new BadDatabaseInfoException("Database schema name must be specified");
            }
            if (m_schemaPassword == null && m_schemaPasswordEnc == null && m_userInfo == null && m_userInfoEnc == null)
            {
                throw new BadDatabaseInfoException("Database schema password must be specified");
            }

            // Pick out particular JDBC properties
            Enumeration keys = props.keys();
            int prefixLength = ImtEnvironment.JDBC_RAW_PROPERTY_PREFIX.length();
            m_rawProperties = new Properties();
            while (keys.hasMoreElements())
            {
                String key = (String)keys.nextElement();
                // The prefix is stripped and the rest is passed to the driver as-is. For example,
                // "oracle.imt.database.jdbc.raw.defaultRowPrefetch=20" becomes
                // "defaultRowPrefetch=20". A key that is exactly the prefix is skipped because it
                // would give an empty name.
                if (key.startsWith(ImtEnvironment.JDBC_RAW_PROPERTY_PREFIX) && key.length() > prefixLength)
                {
                    String jdbcKey = key.substring(prefixLength);
                    m_rawProperties.put(jdbcKey, props.getProperty(key));
                }
            }
        }


        /**
         * Get the raw JDBC properties that must be passed directly
         * to the JDBC driver.
         * @return Returns the raw JDBC properties that must be passed directly
         * to the JDBC driver.
         */
        public Properties getRawJDBCProperties()
        {
            // A copy is returned so callers cannot change the cached set. clone() is shallow, so
            // clones of this DatabaseInfo share m_rawProperties.
            return (Properties)m_rawProperties.clone();
        }

        /**
         * Get the hostname to connect to. This is only used if useThick() returns false.
         * @return the hostname to connect to. This is only used if useThick() returns false.
         */
        private String getHostname()
        {
            return m_hostname;
        }

        /**
         * Get the port to connect to. This is only used if useThick() returns false.
         * @return the port to connect to. This is only used if useThick() returns false.
         */
        private int getPort()
        {
            return m_port;
        }

        /**
         * Get the SID of the database to connect to. This is only used if useThick() returns false.
         * @return the SID of the database to connect to. This is only used if useThick() returns false.
         */
        private String getSID()
        {
            return m_dbSID;
        }

        /**
         * Get the database user info. This is of the form "username/password".
         * @return "username/password" or null if the username or password is not set
         * @see #getUsername()
         * @see #getPassword()
         */
        public String getUserInfo()
        {
            String userName = getUsername();
            String password = getPassword();
            // Both parts are needed. Null is returned rather than a half-filled "user/" string.
            if (userName != null && password != null)
                return userName + '/' + password;
            else
                return null;
        }

         
        /** 
         * Get the username to use when connecting to the database. 
         * @return the username to use when connecting to the database.
         */ 
        public String getUsername()
        {
            // The schema name takes precedence over the deprecated "user/pass" info.
            if (m_schemaName != null)
                return m_schemaName;
            return getUsernamePart(getOldUserInfo());
        }

        /** 
         * Get the password to use when connecting to the database. 
         * @return the password to use when connecting to the database.
         */ 
        public String getPassword()
        {
            if (m_schemaPassword != null)
                return m_schemaPassword;
            if (m_schemaPasswordEnc != null)
                return m_obfuscator.deobfuscate(m_schemaPasswordEnc);
            return getPasswordPart(getOldUserInfo());
        }

        /**
         * Get the old user info (user name and password).
         * @return the old user info (user name and password).
         */
        private String getOldUserInfo()
        {
            // When m_userInfo != null, the user info has not been encrypted
            return (m_userInfo == null) ? 
                m_obfuscator.deobfuscate(m_userInfoEnc) :
                m_userInfo;
        }

        /**
         * Given user info in the form "user/pass", returns the password.
         * @param userAndPass the user info in the form "user/pass" to parse out password from.
         * @return the password extracted from passed-in user info, or null. 
         */
        private String getPasswordPart(String userAndPass)
        {
            if (userAndPass == null)
            {
                return null;
            }
            // The split is at the first slash. For example, "scott/ti/ger" gives the password
            // "ti/ger". With no slash there is no password and null is returned.
            int index = userAndPass.indexOf('/');
            if (index != -1)
            {
                return userAndPass.substring(index + 1);
            }
            return null;
        }

        /**
         * Given user info in the form "user/pass", returns the username.
         * @param userAndPass the user info in the form "user/pass" to parse out user name from.
         * @return the user name extracted from passed-in user info, or null. 
         */
        private String getUsernamePart(String userAndPass)
        {
            if (userAndPass == null)
            {
                return null;
            }
            // The split is at the first slash. For example, "scott/ti/ger" gives "scott". With no
            // slash null is returned, not the whole string.
            int index = userAndPass.indexOf('/');
            if (index != -1)
            {
                return userAndPass.substring(0, index);
            }
            return null;
        }

        /**
         * Return whether or not the new (thick) JDBC libraries should
         * be used instead of the thin library.
         * @return true if the new (thick) JDBC libraries should be used.
         */
        private boolean useThick()
        {
            return m_useThick;
        }

        /**
         * Get the Oracle Call Interface connection string 
         * derived from getJdbcConnectString(); this is the part
         * following ":@" in the JDBC connect string.
         * @return the Oracle Call Interface connection string.
         * @see #getJdbcConnectString()
         */
        public String getOCIConnectString()
        {
            String jdbcString = getJdbcConnectString();
            if (jdbcString == null)
            {
                return null;
            }
            // For example, "jdbc:oracle:thin:@dbhost:1521:orcl" gives "dbhost:1521:orcl". With no
            // ":@", or nothing after it, the whole string is returned unchanged.
            int idx = jdbcString.indexOf(":@");
            if (idx >= 0 && jdbcString.length() > idx+2)
            {
                return jdbcString.substring(idx+2);
            }
            return jdbcString;
        }

        /**
         * Get the JDBC connection string used to connect to the database.
         * @return the JDBC connection string used to connect to the database.
         */
        public String getJdbcConnectString()
        {
            // Built lazily from host, port and SID and then cached. Later calls return the same
            // string even on clones, because clone() copies the field. For example, host "db1",
            // port 1521 and SID "orcl" give "jdbc:oracle:thin:@(DESCRIPTION = (ADDRESS_LIST =
            // (ADDRESS = (PROTOCOL = TCP)(HOST = db1)(PORT = 1521)))(CONNECT_DATA = (SID =
            // orcl)))".
            if (m_jdbcConnString == null)
            {
                String prefix = "jdbc:oracle:" + (m_useThick ? "oci9" : "thin") + ":@";
                m_jdbcConnString = prefix +
                    "(DESCRIPTION = (ADDRESS_LIST = (ADDRESS = (PROTOCOL = TCP)" +
                    "(HOST = " + m_hostname + ")(PORT = " + m_port + ")))(CONNECT_DATA = " +
                    "(SID = " + m_dbSID + ")))";
            }
            return m_jdbcConnString;
        }

        /**
         * String representation.
         * @return the JDBC connect string.
         */
        public String toString()
        {
            return getJdbcConnectString();
        }

        /**
         * Get whether connections are traced or not.
         * @return true if connections are traced
         */
        public boolean traceConnections()
        {
            return m_traceConns;
        }

        /**
         * Get whether to clean connection cache on errors or not.
         * @return true if connection cache needs to be cleaned on errors
         */
        public boolean cleanCacheOnErrors()
        {
            return m_cleanCacheOnErrors;
        }

        /**
         * Checks for equality with o.
         * @param o the object to check against.
         * @return true if this object equals o, otherwise false.
         */
        public boolean equals(Object o)
        {
            if (o == this)
                return true;
            if (o instanceof DatabaseInfo)
            {
                DatabaseInfo otherInfo = (DatabaseInfo)o;
                // Compare jdbc connect strings case-insensitively.
                // Since the JDBC connect string is constructed at runtime from the host, port and sid, we don't need to check these, too.
                return getJdbcConnectString().equalsIgnoreCase(otherInfo.getJdbcConnectString()) && sameStrings(m_userInfo, otherInfo.m_userInfo) && sameStrings(m_userInfoEnc, otherInfo.m_userInfoEnc);
            }
            else
                return false;
        }

        public DatabaseInfo clone(DatabaseInfoObfuscator obfuscator)
        {
            DatabaseInfo newInfo = (DatabaseInfo)clone();
            if (obfuscator != null)
                newInfo.m_obfuscator = obfuscator;
            return newInfo;
        }

        public Object clone()
        {
            try
            {
                return super.clone();
            }
            catch (CloneNotSupportedException cnse)
            {
                return null;
            }
        }
                
        public int hashCode()
        {
            // The connect string is lower-cased to match the case-insensitive comparison in
            // equals(), so equal objects hash alike.
            return getJdbcConnectString().toLowerCase().hashCode() + 
                (m_userInfo != null ? m_userInfo.hashCode() : 0) + 
                (m_userInfoEnc != null ? m_userInfoEnc.hashCode() : 0);
        }

        /**
         * A null-safe comparison in which two nulls count as equal.
         */
        private static boolean sameStrings(String s1, String s2)
        {
            return s1 != null ? 
                s1.equals(s2) : 
                s2 == null;
        }

        private static String parseTnsNamesFile(File tnsFile, String alias)
        {
            // Parsing of the tnsnames file is not implemented; no entry is ever found
            return null;
        }
    }


    /**
     * Get the application environment configured at deploy time
     * from the system properties.
     * @return the application environment configured at deploy time
     * from the system properties.
     * @throws InvalidEnvironmentException if the environment is invalid
     */
    public synchronized static ImtEnvironment getInstance() throws InvalidEnvironmentException
    {
        // Created lazily on first use under the class lock. Every caller gets the same instance
        // until reload().
        if (s_environment == null)
        {
            s_environment = new ImtEnvironment(s_localInitFile);
        }
        
        return s_environment;
    }

    /**
     * Get the application environment configured at deploy time
     * from the system properties pulled in from the specified
     * config file.
     * @param fileName the file name to derive the environment from.
     * @return Return the application environment configured at deploy time
     * from the system properties pulled in from the specified config file.
     * @throws InvalidEnvironmentException if the environment is invalid
     */
    public synchronized static ImtEnvironment getInstance(String fileName) throws InvalidEnvironmentException
    {
        // Null and the startup init file name both map to the global instance, so that file is
        // never loaded twice.
        if (fileName == null || fileName.equals(s_localInitFile))
        {
            return getInstance();
        }
        // The cache is keyed by the exact string, so two spellings of the same path produce two
        // separate instances.
        ImtEnvironment environ = (ImtEnvironment)s_environs.get(fileName);
        if (environ == null)
        {
            environ = new ImtEnvironment(fileName);
            s_environs.put(fileName, environ);
        }
        return environ;
    }


    public synchronized static ImtEnvironment reload()
    {
        // The old instance is marked obsolete before it is dropped, so holders can detect this
        // through isCurrent() and switch through getCurrent().
        if (s_environment != null)
            s_environment.makeObsolete();
        s_environment = null;
        return getInstance();
    }

    public synchronized static ImtEnvironment reload(String fileName)
    {
        if (fileName == null || fileName.equals(s_localInitFile))
        {
            return reload();
        }
        // The cached entry is removed so that getInstance() rebuilds it from the file and the
        // current system properties.
        ImtEnvironment oldEnv = (ImtEnvironment)s_environs.remove(fileName);
        if (oldEnv != null)
            oldEnv.makeObsolete();
        return getInstance(fileName);
    }

    public synchronized static void reloadAll()
    {
        // The global instance is rebuilt at once. The others are only marked and dropped, and they
        // are rebuilt lazily on their next getInstance(fileName).
        reload();
        Enumeration enumeration = s_environs.elements();
        while (enumeration.hasMoreElements())
        {
            ImtEnvironment oldEnv = (ImtEnvironment)enumeration.nextElement();
            oldEnv.makeObsolete();
        }
        s_environs.clear();
    }

    // Cannot create this object directly; need to use static getInstance() methods above
    private ImtEnvironment(String fileName)
    {
        m_initFileName = fileName;

        // The new property name wins over the "oracle.ons" one, which is read only as a fallback.
        String oracleHomeStr = System.getProperty(ORACLE_HOME, System.getProperty(OC4J_ORACLE_HOME));
        String imtHomeStr = System.getProperty(IMT_HOME);

        // When only one home is given, the other is derived from it. For example, oracle home
        // "/u01/oh" gives IMT home "/u01/oh/imeeting". When both or neither are given, each is
        // taken as-is and may stay null.
        if (oracleHomeStr != null && imtHomeStr == null)
        {
            m_oracleHome = new File(oracleHomeStr);
            // REL_IMT_HOME_PATH is a relative path to IMtHome from ORACLE_HOME
            m_imtHome = new File(m_oracleHome,REL_IMT_HOME_PATH);
        }
        else if (imtHomeStr != null && oracleHomeStr == null)
        {
            m_imtHome = new File(imtHomeStr);
            // IMT home is assumed to sit directly under Oracle home. For example,
            // "/u01/oh/imeeting" gives "/u01/oh/imeeting/..".
            m_oracleHome = new File(m_imtHome, "..");
        }       
        else
        {
            if (imtHomeStr != null)
            {
                m_imtHome = new File(imtHomeStr);
            }
            if (oracleHomeStr != null)
            {
                m_oracleHome = new File(oracleHomeStr);
            }
        }

        try
        {
            // A missing or non-numeric component ID becomes 0.
            m_componentId = Integer.parseInt(System.getProperty(COMPONENT_ID, "0"));
        }
        catch (NumberFormatException nfe)
        {
            m_componentId = 0;
        }
        // Reads a system property, not the config file. It is true only when the value is "true",
        // ignoring case.
        m_isService = Boolean.getBoolean(IS_SERVICE);
        m_componentName = System.getProperty(COMPONENT_NAME);
        m_upid = System.getProperty(UPID);

        m_initFile = new File(fileName);

        // If init file is not an absolute path,
        // attempt to resolve it against IMT_HOME
        if (!m_initFile.isAbsolute())
        {
            // If IMT home is null, File(null, name) leaves the name relative to the working
            // directory.
            m_initFile = new File(m_imtHome, fileName);
        }

        // Load the contents of the init file into m_configProps
        try
        {
            // A missing or unreadable file is not fatal. The environment then comes from system
            // properties alone, plus a default instance name.
            FileInputStream fileStream = new FileInputStream(m_initFile);
            try
            {
                m_configProps.load(fileStream);
            }
            finally
            {
                fileStream.close();
            }
        }
        catch (IOException ioe)
        {
            // Having no instance name is bad...
            m_configProps.put(INSTANCE_NAME, "DefaultInstance");
        }

        // Now override values from the file with values from the system properties if there
        mergeProperties(System.getProperties(), m_configProps);

        // The new key wins over the "oracle.ons" one. When both are missing, getInstanceName()
        // throws.
        m_instanceName = m_configProps.getProperty(INSTANCE_NAME, m_configProps.getProperty(OC4J_INSTANCE_NAME));

        // A missing key means true. Any value other than "true" (ignoring case) means false.
        m_appUsesDB = Boolean.valueOf(m_configProps.getProperty(APP_USES_DB, "true")).booleanValue();
        m_adminUsesDB = Boolean.valueOf(m_configProps.getProperty(ADMIN_USES_DB, "true")).booleanValue();

        try
        {
            m_imtPmPortString = m_configProps.getProperty(IMTPM_PORT);
            // A missing or invalid value leaves m_imtPmPort at -1. The raw string is kept for the
            // error message in getImtPmPort().
            m_imtPmPort = Integer.parseInt(m_imtPmPortString);
        }
        catch (NumberFormatException nfe)
        {   }

        String configFileStr = m_configProps.getProperty(ADMIN_CONFIG_FILE);
        if (configFileStr != null)
        {
            m_devConfigFile = new File(configFileStr);
        }

        String instanceVersion = m_configProps.getProperty(RTC_INSTANCE_VERSION);
        // Used when the file and the system properties give no version.
        m_instanceVersion = (instanceVersion != null) ? instanceVersion : "2.0.4.2.0";
        
        
        try
        {
            // Build the DB info now
            m_dbInfo = new DatabaseInfo(m_configProps, new SimpleObfuscator(), this);
        }
        catch (BadDatabaseInfoException bdie)
        {
            // Save exception reason, in case it's thrown later
            m_dbInfoFailureString = bdie.getMessage();
        }
    }

    /**
     * Get the IMT instance name.
     * @return the IMT instance name
     */
    public String getInstanceName() throws InvalidEnvironmentException
    {
        if (m_instanceName == null)
        {
            throw new InvalidEnvironmentException("oracle.imt.instancename was not provided");
        }
        return m_instanceName;
    }

    /**
     * Get the IMT component ID.
     * @return the IMT component ID
     */
    public int getComponentId()
    {
        return m_componentId;
    }
    /**
     * Get the IMT product version.
     * @return the IMT product version
     */
    public String getInstanceVersion()
    {
        return (m_instanceVersion);
    }
    

    /**
     * Is the current platform Windows?
     * @return true iff the current platform is Windows
     */
    public boolean isPlatformWindows()
    {
        return s_isWindows;
    }

    /**
     * Is the current platform Linux?
     * @return true iff the current platform is Linux
     */
    public boolean isPlatformLinux()
    {
        return s_isLinux;
    }

    /**
     * Is the current execution context that of a running Windows service?
     * @return true iff the current execution context is that of a
     * running Windows service
     */
    public boolean isWindowsService()
    {
        // The service flag counts only on Windows and is ignored on other platforms.
        return isPlatformWindows() && m_isService;
    }

    /** 
     * Get the component name.
     * @return the component name
     */ 
    public String getComponentName()
    {
        return m_componentName;
    }

    /** 
     * Gets whether the currently-executing application uses the database, 
     * according to the contents of the environment.
     * 
     * @return true iff the application uses the database
     * @see #doesAdminUseDB
     */ 
    public boolean doesAppUseDB()
    {
        return m_appUsesDB;
    }

    /**
     * Gets whether the Administration tool uses the database, according to 
     * the contents of the environment.
     * @return true iff the administration tool uses the database
     * @see #doesAppUseDB
     */
    public boolean doesAdminUseDB()
    {
        return m_adminUsesDB;
    }


    /**
     * Gets the port number for the IMTPM.
     * @return the IMTPM port number
     * @throws InvalidEnvironmentException If the port number is invalid or missing.
     */
    public int getImtPmPort()
        throws InvalidEnvironmentException
    {
        // -1 is the "unset or invalid" sentinel, so an explicitly configured -1 is rejected too.
        if (m_imtPmPort == -1)
        {
            throw new InvalidEnvironmentException("IMTPM port was invalid: " + m_imtPmPortString);
        }
        return m_imtPmPort;
    }

    /**
     * Gets the database info according to the environment.
     * @return the database info
     */
    public DatabaseInfo getDatabaseInfo() throws InvalidEnvironmentException
    {
        return getDatabaseInfo(null);
    }

    /**
     * Gets the database info according to the environment.
     * @return the database info
     */
    public DatabaseInfo getDatabaseInfo(DatabaseInfoObfuscator obfuscator) throws InvalidEnvironmentException
    {
        if (m_dbInfo == null)
        {
            throw new InvalidEnvironmentException(m_dbInfoFailureString);
        }
        return m_dbInfo.clone(obfuscator);
    }


    /**
     * Get the dev config file found during set up
     * @return the dev config file found during set up,
     * or null if it was not specified in the environment
     */
    public File getConfigFile() throws IllegalEnvironmentAccessException
    {
        return m_devConfigFile;
    }
    
    /**
     * Get ORACLE_HOME if available.
     *
     * @return the Oracle Home found during set up
     * @throws InvalidEnvironmentException
     * if the Oracle Home was not specified in the environment
     */
    public File getOracleHome() throws InvalidEnvironmentException
    {
        if (m_oracleHome == null)
        {
            throw new InvalidEnvironmentException("ORACLE_HOME was not provided");
        }
        return m_oracleHome;
    }

    /**
     * Get the UPID for this instance of the RTC
     *
     * @return the UPID found during set up
     */
    public String getUpid()
    {
        return m_upid;
    }
    
    /**
     * Get IMT_HOME if available.
     *
     * @return the IMT home found during set up
     */
    public File getImtHome()
    {
        // Throws when neither home property was given at startup.
        if (m_imtHome == null)
        {
            throw new InvalidEnvironmentException("IMT_HOME was not provided");
        }
        return m_imtHome;
    }

    /**
     * Set the IMT component ID.
     * @param componentId the component ID
     */
    public void setComponentId(int componentId)
    {
        m_componentId = componentId;
    }

    /**
     * propertyNames() also includes default properties of the source. Existing keys in the
     * destination are overwritten.
     */
    private void mergeProperties(Properties srcProps, Properties dstProps)
    {
        Enumeration params = srcProps.propertyNames();
        while (params.hasMoreElements())
        {
            String paramName = (String)params.nextElement();
            String paramValue = srcProps.getProperty(paramName);
            dstProps.put(paramName, paramValue);
        }
    }

    public synchronized boolean updateDbInfoFile(DatabaseInfoObfuscator origObfuscator, DatabaseInfoObfuscator newObfuscator)
    {
        return updateDbInfoFile(null, null, -1, null, null, origObfuscator, newObfuscator);
    }

    public synchronized boolean updateDbInfoFile(String dbSid, String dbHost, int dbPort, String dbSchema, String dbPassword, DatabaseInfoObfuscator origObfuscator, DatabaseInfoObfuscator newObfuscator)
    {
        if (origObfuscator == null)
        {
            origObfuscator = new SimpleObfuscator();
        }
        if (newObfuscator == null)
        {
            newObfuscator = origObfuscator;
        }

        try
        {
            // The file is read fresh from disk, not from m_configProps, so system-property
            // overrides are not written back into it.
            File initFile = m_initFile;
            Properties props = new Properties();
            if (initFile.exists())
            {
                FileInputStream fileIn = new FileInputStream(initFile);
                try
                { props.load(fileIn); }
                finally
                {
                    try
                    { fileIn.close(); }
                    catch (IOException e) {}
                }
            }
            
            // Deprecated keys are dropped. Their values are written back below under the new key
            // names.
            props.remove(DB_USER_INFO_DEPRECATED);
            props.remove(DB_USER_INFO_ENC_DEPRECATED);
            props.remove(DB_HOST_DEPRECATED);
            props.remove(DB_PORT_DEPRECATED);
            props.remove(DB_SID_DEPRECATED);
            props.remove(DB_JDBC_TYPE_DEPRECATED);
            
            DatabaseInfo currentInfo = null;
            try
            {
                currentInfo = getDatabaseInfo(origObfuscator);
                // Arguments that are null or a port <= 0 keep the current values. If the current
                // database info is invalid, only the given arguments are written.
                dbSid = (dbSid != null) ? dbSid : currentInfo.getSID();
                dbHost = (dbHost != null) ? dbHost : currentInfo.getHostname();
                dbPort = (dbPort > 0) ? dbPort : currentInfo.getPort();
                dbSchema = (dbSchema != null) ? dbSchema : currentInfo.getUsername();
                dbPassword = (dbPassword != null) ? dbPassword : currentInfo.getPassword();
            }
            catch (InvalidEnvironmentException iee) { }

            if (dbSid != null)
            {
                props.put(DB_SID, dbSid);
            }

            if (dbHost != null)
            {
                props.put(DB_HOST, dbHost);
            }

            if (dbPort > 0)
            {
                props.put(DB_PORT, Integer.toString(dbPort));
            }

            if (dbSchema != null)
            {
                props.put(DB_SCHEMA_NAME, dbSchema);
            }

            if (dbPassword != null)
            {
                props.remove(DB_SCHEMA_PASSWORD);
                props.put(DB_SCHEMA_PASSWORD_ENC, newObfuscator.obfuscate(dbPassword));
            }
            // Makes sure a file written from scratch still carries an instance name. The value is
            // a literal placeholder string.
            if (props.get(INSTANCE_NAME) == null)
            {
                props.put(INSTANCE_NAME, "%ORACLE_HOME_NAME%.%ImtMxHost%");
            }
            
            // The whole file is rewritten from the Properties set, so comments and key order in
            // the original file are lost. The in-memory environment changes only after a reload.
            FileOutputStream fileOut = new FileOutputStream(initFile);
            try
            { props.store(fileOut,null); }
            finally
            { fileOut.close(); }
            return true;
        }
        catch(IOException e)
        {
            return false;
        }
    }

    public void makeObsolete()
    {
        m_current = false;
    }

    public synchronized boolean updateInstanceVersion(String newVersion)
    {
        try
        {
            File initFile = m_initFile;

            // Store the new version value in memory prop
            Properties props = new Properties();

            if (initFile.exists())
            {
                FileInputStream fileIn = new FileInputStream(initFile);
                try
                { props.load(fileIn); }
                finally
                {
                    try
                    { 
                        fileIn.close(); 
                    }
                    catch (IOException ioe) 
                    {
                        ioe.printStackTrace();
                    }
                }
            }
            // Only this key changes. Other entries are read back and rewritten unchanged, apart
            // from losing comments and order.
            props.put(RTC_INSTANCE_VERSION, newVersion);
            FileOutputStream fileOut = new FileOutputStream(initFile);
            try
            { props.store(fileOut,null); }
            finally
            { fileOut.close(); }
            // Updated in memory only after a successful write, so a failed save leaves the old
            // version in place.
            m_instanceVersion = newVersion;
            return true;
        }
        catch(IOException e)
        {
            return false;
        }
    }
    
    
    public synchronized boolean updateLdapConnectInfo(String ldaphost, String ldapport, String ldapportsecure)
    {
        try
        {
            File initFile = m_initFile;

            // Store the new LDAP values in memory prop
            Properties props = new Properties();

            if (initFile.exists())
            {
                FileInputStream fileIn = new FileInputStream(initFile);
                try
                { props.load(fileIn); }
                finally
                {
                    try
                    { 
                        fileIn.close(); 
                    }
                    catch (IOException ioe) 
                    {
                        ioe.printStackTrace();
                    }
                }
            }
            // Written to the file only. These values are not applied to this instance's properties
            // until a reload.
            props.put(LDAP_HOST, ldaphost);
            props.put(LDAP_PORT, ldapport);
            props.put(LDAP_PORT_SECURE, ldapportsecure);
            FileOutputStream fileOut = new FileOutputStream(initFile);
            try
            { props.store(fileOut,null); }
            finally
            { fileOut.close(); }
            return true;
        }
        catch(IOException e)
        {
            return false;
        }
    }      
    public boolean isCurrent()
    {
        return m_current;
    }

    public ImtEnvironment getCurrent()
    {
        // An obsolete instance hands back the one currently cached for the same init file name,
        // rebuilding it if needed.
        return m_current ? this : getInstance(m_initFileName);
    }

    public synchronized void changeInstName(String newInstName) throws IOException
    {
        try
        {
            File initFile = m_initFile;
            Properties props = new Properties();

            if (initFile.exists())
            {
                FileInputStream fileIn = new FileInputStream(initFile);
                try
                { props.load(fileIn); }
                finally
                {
                    try
                    { 
                        fileIn.close(); 
                    }
                    catch (IOException ioe) 
                    {
                        throw ioe;
                    }
                }
            }
            // m_instanceName keeps the old value until the environment is reloaded.
            props.put(INSTANCE_NAME, newInstName);
            FileOutputStream fileOut = new FileOutputStream(initFile);
            try
            { props.store(fileOut,null); }
            finally
            { fileOut.close(); }
        }
        catch(IOException ioe)
        {
            throw ioe;
        }
    }

    /**
     * Prints the resolved environment from the startup init file. It throws if the instance name,
     * homes or database info are missing.
     */
    public static void main(String[] args)
    {
        ImtEnvironment imtEnv = ImtEnvironment.getInstance();
        System.out.println("Config file: " + imtEnv.getConfigFile());
        System.out.println("Instance Name: " + imtEnv.getInstanceName());
        System.out.println("Component Id: " + imtEnv.getComponentId());
        System.out.println("Component Name: " + imtEnv.getComponentName());
        System.out.println("IMT_HOME: " + imtEnv.getImtHome());
        System.out.println("ORACLE_HOME:" + imtEnv.getOracleHome());
        DatabaseInfo dbInfo = imtEnv.getDatabaseInfo();
        System.out.println("Database host: " + dbInfo.getHostname());
        System.out.println("Database port: " + dbInfo.getPort());
        System.out.println("Database SID: " + dbInfo.getSID());
        System.out.println("Database schema: " + dbInfo.getUsername());
        System.out.println("Database password (may be obfuscated): " + dbInfo.getPassword());
        System.out.println("JDBC connect string: " + dbInfo.getJdbcConnectString());
    }

    /**
     * A basic obfuscator that simply does not obfuscate.
     */
    private static class SimpleObfuscator implements DatabaseInfoObfuscator
    {
        /**
         * The identity strategy. Values called "encrypted" are stored and read exactly as given.
         */
        public String obfuscate(String original)
        {
            return original;
        }
        public String deobfuscate(String obfuscated)
        {
            return obfuscated;
        }
    }
}
