/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): the log sink the app may install through Endpoint. */
package org.pjsip.pjsua2;

public class LogWriter {
    public void write(LogEntry entry) {
    }
}
