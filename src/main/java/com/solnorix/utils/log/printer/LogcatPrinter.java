/*
 * Sends Logger2 lines to Logcat, with any throwable's stack trace added below the message.
 */
package com.solnorix.utils.log.printer;

import android.util.Log;

import com.solnorix.utils.log.Printer;

public class LogcatPrinter implements Printer {

    @Override
    public void print(int priority, String tag, String message, Throwable tr) {
        if (tr != null) {
            // The stack trace goes after a newline, so Logcat shows it under the message line.
            message = message + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag, message);
    }
}
