/*
 * One log line with final fields; DebugLogApi passes System.currentTimeMillis as time.
 */
package com.solnorix.websupport.jsapi.webdebug;

/**
 * 页面输出的一条调试日志
 */
public class DebugLogEntry {
    public final long time;
    public final String message;

    public DebugLogEntry(long time, String message) {
        this.time = time;
        this.message = message;
    }
}
