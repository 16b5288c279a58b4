package com.solnorix.crash;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Sends caught exceptions and custom values to the crash service. Reports made before init still
 * reach it.
 */
public final class CrashReporter {

    private static CrashReportStrategy strategy;

    private CrashReporter() {
    }

    public static void init(Context context, CrashReportConfig config, CrashReportStrategy strategy) {
        CrashReporter.strategy = strategy;
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
        userStrategy.setAppReportDelay(strategy.getDelayMillis());
        CrashReport.initCrashReport(context, config.getAppId(), config.isDebugMode(), userStrategy);
    }

    public static void report(Throwable throwable) {
        if (strategy != null && strategy.getExtraInfo() != null) {
            CrashReport.putUserData(null, "extra", strategy.getExtraInfo());
        }
        CrashReport.postCatchedException(throwable);
    }

    public static void reportException(Throwable throwable) {
        report(throwable);
    }

    public static void reportError(Throwable throwable) {
        report(throwable);
    }

    public static void setCustomValue(Context context, String key, String value) {
        CrashReport.putUserData(context, key, value);
    }

    public static void record(Context context, String key, String value) {
        setCustomValue(context, key, value);
    }
}
