/*
 * Renders a list of log entries as one block of text, one line per entry, in an alert dialog with
 * a single OK button.
 */
package com.solnorix.websupport.jsapi.webdebug;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 在调试页面上列出页面日志
 */
public final class DebugLogDisplay {

    private DebugLogDisplay() {
    }

    public static void show(Activity activity, View anchor, List<DebugLogEntry> entries) {
        // Locale.US keeps the digits ASCII; the time zone is the device default, so times show as
        // local clock time with milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
        StringBuilder sb = new StringBuilder();
        for (DebugLogEntry entry : entries) {
            // Each line is the formatted time, two spaces, then the message; an empty list gives
            // an empty dialog body.
            sb.append(format.format(new Date(entry.time))).append("  ").append(entry.message).append('\n');
        }
        new AlertDialog.Builder(activity).setTitle("DebugLog").setMessage(sb.toString())
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
