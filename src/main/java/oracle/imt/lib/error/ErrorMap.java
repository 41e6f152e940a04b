package oracle.imt.lib.error;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.imt.lib.base.Assert;
import oracle.imt.lib.base.IntTable;

/**
 * Contains a mapping of module-specific error numbers.
 * The 1,000 error range is reserved for general internal errors
 * that can be used from every module.
 */
public abstract class ErrorMap
{

	private final static int LOCAL_DEBUG = 4;

	private static final int DEBUG_LEVEL = LOCAL_DEBUG;

	/**
	 * Each module has a block of 2000 numbers: internal 1000, app 3000, server 5000, IMON 7000,
	 * doc-conv 9000, transport 11000, client 13000.
	 */
	protected static final int INTERNAL_ERROR_BASE = 1000;
	protected static final int APP_ERROR_BASE = INTERNAL_ERROR_BASE + 2000;
	protected static final int SERVER_ERROR_BASE = APP_ERROR_BASE + 2000;
	protected static final int IMON_ERROR_BASE = SERVER_ERROR_BASE + 2000;
    protected static final int DOC_CONV_ERROR_BASE = IMON_ERROR_BASE + 2000;    
	protected static final int TRANSPORT_ERROR_BASE = DOC_CONV_ERROR_BASE + 2000;
	protected static final int CLIENT_ERROR_BASE = TRANSPORT_ERROR_BASE + 2000;

	private static IntTable s_assignedNumbers;

	public static final ErrorTuple SAMPLE_ERROR = create(INTERNAL_ERROR_BASE);
	public static final TypedErrorTuple SAMPLE_TYPED_ERROR =
		create(INTERNAL_ERROR_BASE+1, "SampleType");


	// This list is the list of all classes in the system that extend 
	// subclasses of ErrorMap.  That is, this list must be updated if 
	// any new classes that subclass ErrorMap are added to the system.
	// This list is used if the user calls reportMissingErrorMessages() 
	// to determine if an error description has been registered for 
	// all the possible errors.
	private static void initialize()
		throws ErrorMapException
	{
		try
		{
			// Loading each subclass runs its static create calls, so all of its numbers are
			// registered before the check.
			Class.forName("oracle.imt.lib.error.AppErrors");
			Class.forName("oracle.imt.lib.error.ClientErrors");
			Class.forName("oracle.imt.lib.error.ImonErrors");
			Class.forName("oracle.imt.lib.error.ServerErrors");
			Class.forName("oracle.imt.lib.error.TransportErrors");
		}
		catch (ClassNotFoundException cnfe)
		{
			throw new ErrorMapException("Could not load subclass", cnfe);
		}
	

	}

	// Note:  This method is protected so that only subclasses of ErrorMap
	// can call it.
	protected static final ErrorTuple create(int errorNum)
	{
		return enforceNumUnique(new ErrorTuple(errorNum));
	}

	protected static final TypedErrorTuple create(int errorNum, String type)
	{
		return (TypedErrorTuple)enforceNumUnique(
			new TypedErrorTuple(errorNum, type));
	}

	/**
	 * Registers the tuple's number. A duplicate makes Assert.fail run. On the first call the table
	 * is created empty, so the duplicate check is skipped.
	 */
	private static synchronized ErrorTuple enforceNumUnique(ErrorTuple tuple)
	{
		int errorNum = tuple.getErrorId();
		if (s_assignedNumbers == null) 
			s_assignedNumbers = new IntTable(500);
		else if (s_assignedNumbers.containsKey(errorNum))
			Assert.fail("Error number "+errorNum+" has already been assigned.");
	    s_assignedNumbers.put(errorNum, tuple);
		return tuple;
	}

	/**
	 * Returns the tuples whose "IMT-n" key is missing from the English message bundle, or null
	 * when all are present. It also returns null when nothing has been registered yet.
	 */
	public static synchronized ErrorTuple[] reportMissingErrorMessages()
		throws ErrorMapException
	{
		if (s_assignedNumbers != null)
		{
			initialize();

			ResourceBundle bundle = null;;
			try {
				bundle = ResourceBundle.getBundle(
					"oracle.imt.resource.lib.error.ImtErrorMessages",
					Locale.ENGLISH);
			} catch (MissingResourceException mre)  {
				throw new ErrorMapException(
					"Could not load error message resource bundle", mre);

			}
			Vector badTuples = null;
			Enumeration errors = s_assignedNumbers.elements();
			ErrorTuple tuple = null;
			while (errors.hasMoreElements())
			{
				tuple = (ErrorTuple)errors.nextElement();
				try
				{
					bundle.getString(tuple.toString());
				}
				catch (MissingResourceException e)
				{
					if (badTuples == null)
						badTuples = new Vector();
					badTuples.addElement(tuple);
				}
			}
			if (badTuples != null)
			{
				int n = badTuples.size();
				ErrorTuple[] badTuplesArray = new ErrorTuple[n];
				for (int i = 0; i < n; i++) {
					badTuplesArray[i] = (ErrorTuple)badTuples.elementAt(i);
				}
				return badTuplesArray;
			}
			else {
				return null;
			}
		}
		else
			return null;
	}


	/** 
	 * An ErrorTuple represents a specific error that has been assigned
	 * an error number. 
	 */ 
	public static class ErrorTuple {
		
		private final int m_errorId;

		ErrorTuple(int errorId)
		{
			m_errorId = errorId;
		}

		public int getErrorId()
		{
			return m_errorId;
		}

		/**
		 * Also serves as the resource bundle key, for example "IMT-3000".
		 */
		public String toString()
		{
			return "IMT-"+m_errorId;
		}

		public boolean equals(Object o)
		{
			if (o == this) {
				return true;
			}
			else if (o instanceof ErrorTuple) 
			{
				ErrorTuple otherTuple = (ErrorTuple)o;
				return (m_errorId == otherTuple.m_errorId);
			}
			else {
				return false;
			}
		}

		/**
		 * Consistent with equals, since tuples with the same id hash alike. This also holds for
		 * typed tuples.
		 */
		public int hashCode()
		{
			return m_errorId;
		}

	}

	public static class TypedErrorTuple extends ErrorTuple {
	
		private final String m_type;

		TypedErrorTuple(int errorNum, String type)
		{
			super(errorNum);
			m_type = Assert.checkArgNotNull(type, "type");
		}

		public String getType()
		{
			return m_type;
		}

		/**
		 * Also requires equal types. An untyped tuple with the same id compares equal from the
		 * untyped side but not from this side.
		 */
		public boolean equals(Object o)
		{
			if (o == this) {
				return true;
			} 
			else if (o instanceof TypedErrorTuple && super.equals(o)) 
			{
				TypedErrorTuple otherTuple = (TypedErrorTuple)o;
				return (m_type.equals(otherTuple.m_type));
			}
			else {
				return false;
			}
		}
	}
}
