package com.solnorix.utils.date.thirdparty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic on the default calendar.
 */
public class DateUtil {

    /**
     * The date with every field finer than the given Calendar field cleared, e.g.
     * Calendar.DATE (5) gives the start of that day.
     */
    public static Date truncate(Date date, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int[] finer = {Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY};
        int[] upTo = {Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DATE};
        for (int i = 0; i < finer.length; i++) {
            calendar.set(finer[i], 0);
            if (upTo[i] == field) {
                break;
            }
        }
        return calendar.getTime();
    }

    public static Date addDays(Date date, int days) {
        return add(date, Calendar.DATE, days);
    }

    public static Date addHours(Date date, int hours) {
        return add(date, Calendar.HOUR_OF_DAY, hours);
    }

    private static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /** The date the text gives in the SimpleDateFormat pattern, e.g. "20240105 134501" in "yyyyMMdd HHmmss". */
    public static Date parse(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(text);
    }

    public static Date parseDate(String text, String pattern) throws ParseException {
        return parse(text, pattern);
    }
}
