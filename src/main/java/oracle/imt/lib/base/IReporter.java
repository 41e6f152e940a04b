package oracle.imt.lib.base;

import java.io.PrintStream;

/** Provides a facility for a class to return an internal status report. */
public interface IReporter
{
String RCS_ID = "$Header: IReporter.java 09-mar-2004.17:06:32 devuser Exp $";

/**
 * The maximum verbosity is 0, so it is also the default.
 */
int MAXIMUM_VERBOSITY = 0;
int DEFAULT_VERBOSITY = MAXIMUM_VERBOSITY;

/** Prints a status report on the stream 'out' with some level of verbosity according 
to the constants in this interface. 
The higher the verbosity the greater the level or detail in the report. Verbosity is just a guide and it is allowable for implementors to make all levels of the status print the same content. */
public void printStatus(PrintStream out, int verbosity);
}
