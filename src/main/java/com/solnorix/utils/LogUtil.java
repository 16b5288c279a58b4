/*
 * Static front for logging that forwards every call to Logger2. Its init sets the enabled flag
 * and, when enabled, registers a logcat printer plus a file printer if the builder carries a
 * non-empty tag. The short-form methods pass "" as the tag and, where needed, "" as the message,
 * so all output goes through Logger2's debug, info, warn, error and verbose methods.
 */
package com.solnorix.utils;

import android.util.Log;

import com.solnorix.utils.log.Logger2;
import com.solnorix.utils.log.printer.FilePrinter;
import com.solnorix.utils.log.printer.LogcatPrinter;
import com.solnorix.utils.text.StringUtils;

public final class LogUtil {
    /**
     * Written only by init; the logging methods below forward to Logger2 without reading it.
     */
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * @deprecated use {@link #init(LogConfigBuilder)} instead
     */
    @Deprecated
    public static void setEnabled(boolean enable) {
        init(new LogConfigBuilder().withEnabled(enable));
    }

    public static void init(LogConfigBuilder builder) {
        LogUtil.enabled = builder.enabledFlag;
        Log.d("LogUtil", "[init] " + enabled);
        // Disabling adds no printers but removes none registered by an earlier enabled call, and
        // each enabled call registers new printer instances.
        if (LogUtil.enabled) {
            Logger2.addPrinter(new LogcatPrinter());
            if (!StringUtils.isEmpty(builder.tag)) {
                Logger2.addPrinter(new FilePrinter(builder.tag));
            }
        }
    }

    @Deprecated
    public static void logErrorDetail(String tag, String msg, Throwable e) {
        Logger2.error(tag, msg, e);
    }

    public static void logDebug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void e(String tag, Throwable e) {
        logErrorWithThrowable(tag, e);
    }

    public static void logErrorFormat(String tag, Throwable e, String msg, Object... args) {
        Logger2.error(tag, e, msg, args);
    }

    public static void logDebugMessage(String msg) {
        logDebug("", msg);
    }

    public static void logErrorThrowable(Throwable e) {
        logErrorFormat("", e, "");
    }

    public static void logErrorWithThrowable(String tag, Throwable e) {
        logErrorFormat(tag, e, "");
    }

    public static void logInfo(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void logInfoMessage(String msg) {
        logInfo("", msg);
    }


    public static void logWarnMessage(String msg) {
        logWarn("", msg);
    }

    public static void logWarn(String tag, String msg) {
        // No throwable is attached to warnings logged through this method.
        Logger2.warn(tag, null, msg);
    }

    public static void logDebugFormat(String tag, String msg, Object... args) {
        Logger2.debug(tag, msg, args);
    }

    public static void logInfoFormat(String tag, String msg, Object... args) {
        Logger2.info(tag, msg, args);
    }

    public static void logWarnFormat(String tag, Throwable e, String msg, Object... args) {
        Logger2.warn(tag, e, msg, args);
    }

    public static void logVerboseFormat(String tag, Throwable e, String msg, Object... args) {
        Logger2.verbose(tag, e, msg, args);
    }

    public static class LogConfigBuilder {
        private String tag;
        /**
         * Copied into LogUtil.enabled by init; false unless withEnabled sets it.
         */
        private boolean enabledFlag;

        public LogConfigBuilder withEnabled(boolean enable) {
            enabledFlag = enable;
            return this;
        }
    }
}
