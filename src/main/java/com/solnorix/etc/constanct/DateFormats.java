/*
 * Holds six shared date formatters, created once in a static block, for full minute and second
 * timestamps, plain dates, compact dates, compact date-times and times of day. All use the default
 * locale read at class load.
 */
package com.solnorix.etc.constanct;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期格式
 */
public class DateFormats {

    /**
     * SimpleDateFormat instances are not synchronized, so callers on more than one thread must
     * guard these shared fields.
     */
    public static final DateFormat minuteFormat;
    public static final DateFormat secondFormat;
    public static final DateFormat dateFormat;
    public static final DateFormat compactDateFormat;
    public static final DateFormat compactDateTimeFormat;
    public static final DateFormat timeFormat;

    static {
        minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        secondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        compactDateTimeFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    }
}
