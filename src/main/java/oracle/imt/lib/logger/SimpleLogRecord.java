/*
 * Collects one log entry through setters and prints it in done(). The printed line holds the id
 * and message, followed by any stack trace from the attached throwable. Level, raw data, objects,
 * source, date and error number are kept but not printed.
 */
package oracle.imt.lib.logger;

import java.io.PrintStream;
import java.util.Vector;

import oracle.imt.lib.base.GlobalDate;

public class SimpleLogRecord
extends LogRecord {
	public static final String RCS_ID = "$Header: SimpleLogRecord.java 09-mar-2004.17:06:36 jdoe Exp $";
	private static final int DEBUG_NONE = 0;
	private static final int DEBUG_FATAL = 1;
	private static final int DEBUG_ERROR = 2;
	private static final int DEBUG_DEBUG = 3;
	private static final int DEBUG_MAXIMUM = 4;
	private static final int DEBUG_LEVEL = DEBUG_FATAL;
	protected String m_id;
	protected String m_raw;
	protected int m_level;
	protected Throwable m_thrown;
	protected String m_msg;
	protected final Vector m_objects = new Vector(1);
	protected PrintStream m_out;
	protected String m_sourcePackageName;
	protected String m_sourceClassName;
	protected GlobalDate m_globalDate;
	protected int m_errorNumber;

	/**
	 * Maps each Logger level constant to a lowercase name, and any other value yields default.
	 */
	private static final String severityToString(int nSeverity) {
		switch (nSeverity) {
		case Logger.FINEST: {
			return "finest";
		}
		case Logger.FINER: {
			return "finer";
		}
		case Logger.FINE: {
			return "fine";
		}
		case Logger.CONFIG: {
			return "config";
		}
		case Logger.INFO: {
			return "info";
		}
		case Logger.WARNING: {
			return "warning";
		}
		case Logger.SEVERE: {
			return "severe";
		}
		}
		return "default";
	}

	public SimpleLogRecord(String id, PrintStream out) {
		m_out = out;
		m_id = id;
	}

	public void setRawData(String data) {
		m_raw = data;
	}

	public void setLevel(int nLevel) {
		m_level = nLevel;
	}

	public void setThrowable(Throwable e) {
		m_thrown = e;
	}

	public void setTextMessage(String msg) {
		m_msg = msg;
	}

	public void addObject(Object arg) {
		m_objects.addElement(arg);
	}

	public void setSource(String sourcePackage, String className) {
		m_sourcePackageName = sourcePackage;
		m_sourceClassName = className;
	}

	public void setGlobalDate(GlobalDate date) {
		m_globalDate = date;
	}

	public void setErrorId(int errorId) {
		m_errorNumber = errorId;
	}

	/**
	 * Left-pads the decimal digits of nVal with zeros to nDigits characters: 7 with three digits
	 * gives 007, while longer values stay whole.
	 */
	private final StringBuffer convertValue(long nVal, int nDigits) {
		StringBuffer res = new StringBuffer(nDigits);
		res.append(nVal);
		while (res.length() < nDigits) {
			res.insert(0, '0');
		}
		return res;
	}
	/**
	 * Set once at class initialization, so every record's stamps count from that moment.
	 */
	private static final long m_startTime = System.currentTimeMillis();

	/**
	 * Formats elapsed time as mm:ss.mmm, so 125042 ms gives 02:05.042; minutes don't wrap, so past
	 * 99 they use more digits.
	 */
	private final StringBuffer getTimeStamp() {
		long cur = System.currentTimeMillis() - m_startTime;
		StringBuffer res = new StringBuffer(20);
		long m = cur / 60000L;
		int s = (int) (cur / 1000L) % 60;
		int ms = (int) cur % 1000;
		res.append(this.convertValue(m, 2));
		res.append(':');
		res.append(this.convertValue(s, 2));
		res.append('.');
		res.append(this.convertValue(ms, 3));
		return res;
	}

	public IStructuredOutput done() {
		// A null id drops the prefix.
		m_out.println((m_id != null ? m_id + " > " : "") + m_msg);
		if (m_thrown != null) {
			m_thrown.printStackTrace(m_out);
		}
		return null;
	}
}
