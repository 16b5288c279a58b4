/*
 * Turns timestamps into short Chinese display text. One method gives a registration age rounded up
 * to whole years, months, weeks or days. The other gives a relative time that moves from "just
 * now" through minutes ago to a clock time tagged with a day period, or to a full date. Both
 * measure against the current system time, and the second uses the shared static formats below.
 */
package com.solnorix.etc.utils;

import android.text.format.DateUtils;

import com.solnorix.utils.date.thirdparty.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    public static final DateFormat shortTimeFormat = new SimpleDateFormat("HH:mm",
            Locale.getDefault());
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
            Locale.getDefault());

    public static String formatRegisterDuration(long registerTime) {
        String duration = "";
        long currentTime = System.currentTimeMillis();
        // Zero, negative and future times give an empty string.
        if (registerTime > 0 && registerTime <= currentTime) {
            long diff = currentTime - registerTime;
            long days = diff / DateUtils.DAY_IN_MILLIS;
            // Units use fixed lengths of 365, 30 and 7 days, and the largest non-zero unit wins.
            long years = days / 365;
            long months = days / 30;
            long weeks = days / 7;
            if (years > 0) {
                // A partial unit rounds up: 400 days is 1 year with 35 left, shown as 2 years.
                // Likewise 45 days shows as 2 months and 10 days as 2 weeks.
                long ry = days % 365;
                if (ry > 0) {
                    years++;
                }
                // The text is "已注册" (registered) followed by the count and the unit character.
                duration = String.format("已注册%1$s", years) + "年";
            } else if (months > 0) {
                long rm = days % 30;
                if (rm > 0) {
                    months++;
                }
                duration = String.format("已注册%1$s", months) + "月";
            } else if (weeks > 0) {
                long rw = days % 7;
                if (rw > 0) {
                    weeks++;
                }
                duration = String.format("已注册%1$s", weeks) + "周";
            } else if (days > 0 || days == 0) {
                duration = String.format("已注册%1$s", days) + "天";
            }
        }
        return duration;
    }

    public static String formatRelativeTime(Date date) {
        StringBuilder ret = new StringBuilder();
        Date now = new Date();

        Date today = DateUtil.truncate(now, Calendar.DATE);
        Date yesterday = DateUtil.addDays(today, -1);
        // A future date gives a negative difference and so falls into the "just now" case.
        long relative = now.getTime() - date.getTime();

        // Both branches give the same "刚刚" (just now), so everything under one minute reads the
        // same.
        if (relative < 2000) {
            ret.append("刚刚");
        } else if (relative < 1000 * 60) {
            ret.append("刚刚");
        } else if (relative < 1000 * 60 * 30) {
            // Counts whole minutes, rounded down, so 29 minutes 59 seconds shows 29.
            ret.append(relative / (1000 * 60)).append("分钟之前");
        } else {
            // From 30 minutes on, the calendar day decides. A date before yesterday's midnight
            // shows as yyyy-MM-dd, and a date from yesterday shows 昨天 plus HH:mm.
            if (date.before(yesterday)) {
                ret.append(dateFormat.format(date));
            } else {
                if (date.before(today)) {
                    ret.append("昨天").append(shortTimeFormat.format(date));
                } else {
                    int hour = date.getHours();
                    // Today's times get a period prefix by hour: early morning before 7, morning
                    // before 12, noon at 12.
                    if (hour < 7) {
                        ret.append("凌晨").append(shortTimeFormat.format(date));
                    } else if (hour < 12) {
                        ret.append("上午").append(shortTimeFormat.format(date));
                    } else if (hour == 12) {
                        ret.append("中午").append(shortTimeFormat.format(date));
                    } else if (hour < 18) {
                        // Afternoon and evening times are shifted back 12 hours before formatting,
                        // so 15:20 shows as 03:20 after the 下午 prefix.
                        Date temp = DateUtil.addHours(date, -12);
                        ret.append("下午").append(shortTimeFormat.format(temp));
                    } else {
                        Date temp = DateUtil.addHours(date, -12);
                        ret.append("晚上").append(shortTimeFormat.format(temp));
                    }
                }
            }
        }
        return ret.toString();
    }

}
