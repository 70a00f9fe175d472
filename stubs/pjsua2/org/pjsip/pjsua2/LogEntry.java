/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): a log line. */
package org.pjsip.pjsua2;

public class LogEntry {
    private final String msg;

    public LogEntry(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
