package oracle.imt.lib.base;

import java.io.PrintStream;

/**
 * An object to create a reporter for the specified object.
 * By default this factory returns the same object (casted to IReporter) if it implements IReporter.
 */
public class ReporterCreator
{
	public static final String RCS_ID = "$Header: ReporterCreator.java 09-mar-2004.17:06:32 jdoe Exp $"; 

	/**
	 * Subclasses can override this to supply reporters for objects that do not implement
	 * IReporter.
	 */
	public IReporter getReporter(Object ptr)
	{
		if (ptr instanceof IReporter)
			return (IReporter)ptr;
		return null;
	}

	/**
	 * Objects without a reporter fall back to toString; a null ptr throws NullPointerException.
	 */
	public final void printReportOn(Object ptr, PrintStream out, int verbosity)
	{
		final IReporter rep = getReporter(ptr);
		if (rep != null)
		{
			out.println(">>Report");
			out.println("Class name: " + ptr.getClass().getName());
			rep.printStatus(out, verbosity);
			out.println("<<Report");
		}
		else
		{
			out.println(">>Report (default) ");
			out.println(ptr.toString());
			out.println("<<Report (default) ");
		}
	}
	
	public static final ReporterCreator getDefReporterCreator()
	{
		return m_self;
	}
	
	/**
	 * Protected so subclasses can extend it; others use getDefReporterCreator.
	 */
	protected ReporterCreator(){}

	private static final ReporterCreator m_self = new ReporterCreator();
}
