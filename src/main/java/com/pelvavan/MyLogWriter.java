package com.pelvavan;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

/**
 * Prints each pjsua2 log message to standard output, one line per entry.
 */
class MyLogWriter extends LogWriter {
	@Override
	public void write(LogEntry entry) {
		// This method is called in pjsua thread context, it can't
		// be long otherwise the pjsua worker thread may get stuck.
		System.out.println(entry.getMsg());
	}
}
