/*
 * Forwards the message of each pjsua2 log entry to Android debug logging under a fixed tag.
 */
package com.pelvavan.pjsip;

import android.util.Log;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

public class PJSIPLogWriter extends LogWriter
{
    private static String TAG = "PJSIPLogWriter";

    @Override
    public void write(LogEntry entry)
    {
        Log.d(TAG, entry.getMsg());
    }

}
