/*
 * Collects log lines sent by web pages into one list shared by the whole process; pages add
 * through log, and the debug screen reads a copy with getEntries and empties it with clear. The
 * holder's methods are synchronized because lines arrive on the JS bridge thread while the list is
 * read from another.
 */
package com.solnorix.websupport.jsapi.webdebug;

import android.webkit.JavascriptInterface;

import com.solnorix.websupport.JavascriptApi;
import com.solnorix.websupport.JsApiMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面调试日志：DebugLog.log(message) 记下页面的日志，调试页面可以查看
 */
public class DebugLogApi extends JavascriptApi {

    @Override
    public String getName() {
        return "DebugLog";
    }

    @JavascriptInterface
    @JsApiMethod
    public void log(String message) {
        // The timestamp is when the line reaches the app, not when the page produced it.
        DebugLogHolder.getInstance().add(new DebugLogEntry(System.currentTimeMillis(), message));
    }

    /**
     * The log lines of the pages shown since the debug page last cleared them.
     */
    public static final class DebugLogHolder {
        private static final DebugLogHolder INSTANCE = new DebugLogHolder();
        private final List<DebugLogEntry> entries = new ArrayList<>();

        public static DebugLogHolder getInstance() {
            return INSTANCE;
        }

        /**
         * Package-private, so only code in this package adds lines.
         */
        synchronized void add(DebugLogEntry entry) {
            entries.add(entry);
        }

        public synchronized List<DebugLogEntry> getEntries() {
            // A copy, so the caller can walk it while new lines keep arriving.
            return new ArrayList<>(entries);
        }

        public synchronized void clear() {
            entries.clear();
        }
    }
}
