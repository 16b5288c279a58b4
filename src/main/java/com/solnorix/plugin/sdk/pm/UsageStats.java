/*
 * Keeps one plugin's launch counts per day, keyed by yyyyMMdd strings, plus the time of the last
 * launch. recordLaunch adds to today's entry or creates it, while the week queries and
 * toStringForSave first prune the list to the seven days ending today and then read it. Instances
 * are saved and restored as JSON through Gson under the short names on the fields.
 */
package com.solnorix.plugin.sdk.pm;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.date.DateFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 记录某个插件的打开次数和上次使用时间。
 */
public class UsageStats implements Serializable {

    private static final String TAG = "WLQQPlugin-UsageStats";
    private static final int DAY_COUNT_OF_ONE_WEEK = 7;
    private static final String FORMAT = "yyyyMMdd";

    /**
     * Renaming these JSON keys would leave the fields unset when strings saved earlier are parsed.
     */
    @SerializedName("pn")
    private String mPackageName;
    @SerializedName("ltu")
    private long mLastTimeUsed;
    @SerializedName("du")
    private List<DayUsage> mDayUsages;

    public UsageStats() {
        this(null);
    }

    public UsageStats(String packageName) {
        this.mPackageName = packageName;
    }

    /**
     * 记录插件开启。
     */
    public synchronized void recordLaunch() {
        if (mDayUsages == null) {
            mDayUsages = new ArrayList<>();
        }
        // Launches whose time formats to the same day string share an entry; e.g. a second launch
        // that day raises its count from 1 to 2.
        String dateString = DateFormatter.format(System.currentTimeMillis(), FORMAT);
        DayUsage dayUsage = getLaunch(dateString);
        if (dayUsage == null) {
            dayUsage = new DayUsage();
            dayUsage.date = dateString;
            mDayUsages.add(dayUsage);
        }
        dayUsage.count += 1;
        mLastTimeUsed = System.currentTimeMillis();
        LogUtil.logInfo(TAG, String.format(
                Locale.ENGLISH,
                "[recordLaunch] packageName: %s, date: %s, usage: %d, lastTimeUsed: %s",
                mPackageName,
                dateString,
                dayUsage.count,
                DateFormatter.format(mLastTimeUsed, "yyyy-MM-dd HH:mm:ss")
        ));
    }

    /**
     * Entries with count 0 are treated as absent, so recordLaunch would add a new entry for that
     * date rather than reuse one.
     */
    private synchronized DayUsage getLaunch(String date) {
        if (mDayUsages != null) {
            for (DayUsage launch : mDayUsages) {
                if (TextUtils.equals(date, launch.date)
                        && launch.count > 0) {
                    return launch;
                }
            }
        }
        return null;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * 获取上次使用时间。
     *
     * @return 上次使用时间（毫秒）。
     */
    public long getLastTimeUsed() {
        return mLastTimeUsed;
    }

    /**
     * 获取最近一个星期总共被打开的次数。
     *
     * @return 被打开的次数。
     */
    public synchronized int getLaunchCountInLastWeek() {
        int count = 0;
        if (mDayUsages != null) {
            dropStatsMoreThanOneWeek();
            for (DayUsage dayUsage : mDayUsages) {
                count += dayUsage.count;
            }
        }
        return count;
    }

    /**
     * Rebuilds the list by probing the seven day strings from today backwards, 86,400,000 ms
     * apart, so entries for older, future or malformed dates are dropped and the rest end up
     * newest first; e.g. entries for today, 3 and 10 days ago keep the first two.
     */
    private synchronized void dropStatsMoreThanOneWeek() {
        if (mDayUsages != null) {
            List<DayUsage> dayUsages = new ArrayList<>();
            long date = DateFormatter.now();
            for (int i = 0; i < DAY_COUNT_OF_ONE_WEEK; i++) {
                DayUsage dayUsage = getLaunch(DateFormatter.format(date, FORMAT));
                if (dayUsage != null) {
                    dayUsages.add(dayUsage);
                }
                // 向前推一天（毫秒）
                date -= 86400000L;
            }
            mDayUsages = dayUsages;
        }
    }

    /**
     * 获取最近一个星期总共被打开的天数。
     *
     * @return 天数。
     */
    public synchronized int getActiveDayCountInLastWeek() {
        if (mDayUsages == null) {
            return 0;
        }
        dropStatsMoreThanOneWeek();
        // After pruning each entry is a different day with a positive count, so the size is the
        // number of active days.
        return mDayUsages.size();
    }

    /**
     * 获得用于保存成字符类型的使用统计对象。
     *
     * @return 字符串对象。
     */
    public synchronized String toStringForSave() {
        dropStatsMoreThanOneWeek();
        return new Gson().toJson(this);
    }

    /**
     * 把指定的字符串对象转换为使用统计对象。
     *
     * @param gsonString 字符串对象。
     * @return 使用统计对象，字符串为空时返回{@code null}。
     */
    public static UsageStats parse(String gsonString) {
        return TextUtils.isEmpty(gsonString) ? null : new Gson().fromJson(gsonString, UsageStats.class);
    }

    private static class DayUsage implements Serializable {
        public String date; // One day
        public int count; // Usage count of this day
    }
}
