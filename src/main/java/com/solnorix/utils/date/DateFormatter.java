/*
 * Formats dates and epoch milliseconds with a pattern in the default locale, and reads the current
 * time.
 */
package com.solnorix.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(Date date, String pattern) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String format(long timeMillis, String pattern) {
        return format(new Date(timeMillis), pattern);
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
