/*
 * Holds compile-time settings: an ordered scale of debug levels from none to maximum, the selected
 * level (fatal), a global-force flag set to false, and a ValueAccumulator reference that is null.
 */
package oracle.imt.lib.enviroment;

public final class BuildMode
{
	public static final String RCS_ID = "$Header: BuildMode.java 09-mar-2004.17:06:34 devuser Exp $";

	public final static int DEBUG_NONE = 0;
	public final static int DEBUG_FATAL = DEBUG_NONE + 1;
	public final static int DEBUG_ERROR = DEBUG_FATAL + 1;
	public final static int DEBUG_DEBUG = DEBUG_ERROR + 1;
	public final static int DEBUG_MAXIMUM = DEBUG_DEBUG + 1;

	public final static int DEBUG_LEVEL = DEBUG_FATAL;

	public final static boolean FORCE_GLOBAL = false;

	public final static ValueAccumulator m_accm = null;
}
