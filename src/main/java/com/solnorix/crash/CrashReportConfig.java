package com.solnorix.crash;

/**
 * What the app tells the crash reporter about itself.
 */
public interface CrashReportConfig {
    String getAppId();

    boolean isDebugMode();
}
