/*
 * Creates log records filtered by level, and accepted records write to the stream given at
 * construction. The start and end hooks do nothing, and the metadata hook returns null.
 */
package oracle.imt.lib.logger;

import java.io.PrintStream;

public class SimpleLogFactory implements ILogRecordFactory {
	public static final String RCS_ID = "$Header: SimpleLogFactory.java 09-mar-2004.17:06:36 jdoe Exp $";
	private static final LogRecord m_emptyRecord = EmptyLogRecord.EMPTY_RECORD;
	private PrintStream m_out;
	private int m_levelAllowed = Integer.MIN_VALUE;

	public SimpleLogFactory(PrintStream out, int nLevel) {
		m_out = out;
		m_levelAllowed = nLevel;
	}

	public void setLevelAllowed(int nLevel) {
		m_levelAllowed = nLevel;
	}

	public LogRecord createNewRecord(int nLevel, String id) {
		// With 800 allowed, for example, a level 900 request prints and a 700 request gets the
		// shared empty record.
		return nLevel >= m_levelAllowed ? new SimpleLogRecord(id, m_out) : m_emptyRecord;
	}

	public void doStart() {
	}

	public IStructuredOutput createMetaData() {
		return null;
	}

	public void doEnd() {
	}
}
