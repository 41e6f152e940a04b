/*
 * Exercises the logger by installing a SimpleLogFactory with Logger.initLogger before getting a
 * logger, then reading what reached its stream. Each test puts back a factory on System.out at
 * level ALL in a finally block so the global setting does not carry over. The last test checks
 * that the chained exceptions print the same stack trace as the standard printing.
 */
package oracle.imt.lib.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import oracle.imt.lib.exception.ChainedException;
import oracle.imt.lib.exception.ChainedIOException;
import oracle.imt.lib.exception.ChainedRuntimeException;
import org.junit.Test;

public class LoggerTest
{
	@Test
	public void recordsAtOrAboveTheLevelReachTheStream()
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(buf, true);
		ChainedIOException failure = new ChainedIOException("bad packet", new EOFException("short read"));
		// At INFO, fine2 is dropped while info2 and warning get through.
		Logger.initLogger(new SimpleLogFactory(out, Logger.INFO));
		try
		{
			Logger log = Logger.getLogger(this);
			// The first argument shows up as the "cube > " prefix of each written line.
			log.fine2("cube", "hidden");
			log.info2("cube", "frame decoded");
			log.warning("cube", null, failure);
			// Lines printed to a LogPrintStream come out as log records under the
			// log-print-stream-output prefix.
			new LogPrintStream(out, log, Logger.INFO, "session").println("printed");
		}
		finally
		{
			Logger.initLogger(new SimpleLogFactory(System.out, Logger.ALL));
		}
		String text = buf.toString();
		assertFalse(text.contains("hidden"));
		assertTrue(text.contains("cube > frame decoded"));
		assertTrue(text.contains("cube > " + failure));
		// A warning with a throwable also prints its cause.
		assertTrue(text.contains("Caused by: java.io.EOFException: short read"));
		assertTrue(text.contains("log-print-stream-output > printed"));
		// getChainedMessage joins each level's message with " (caused by) ".
		assertEquals("bad packet (caused by) short read", failure.getChainedMessage());
	}

	@Test
	public void noneLevelStringLogsNothing()
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The NONE level string maps to a level at which even severe records are dropped.
		Logger.initLogger(new SimpleLogFactory(new PrintStream(buf, true), Logger.getLogLevelFromString(Logger.NONE_STR)));
		try
		{
			Logger.getLogger(this).severe("lost packet");
		}
		finally
		{
			Logger.initLogger(new SimpleLogFactory(System.out, Logger.ALL));
		}
		assertEquals("", buf.toString());
	}

	@Test
	public void threeLevelChainPrintsEachFrameAndCauseOnce()
	{
		ChainedRuntimeException low = new ChainedRuntimeException("low-level");
		ChainedIOException mid = new ChainedIOException("mid-level", low);
		ChainedException top = new ChainedException("top-level", mid);
		StringWriter text = new StringWriter();
		top.printStackTrace(new PrintWriter(text, true));
		// The standard printing shows each level's own frames once, shared ones as "... N more".
		StringWriter standard = new StringWriter();
		top.printOriginalStackTrace(new PrintWriter(standard, true));
		// The custom printing of a three-level chain must match the standard output exactly.
		assertEquals(standard.toString(), text.toString());
	}
}
