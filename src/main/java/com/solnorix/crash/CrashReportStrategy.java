package com.solnorix.crash;

/**
 * How reports are sent: extra text attached to each one and the delay after start.
 */
public interface CrashReportStrategy {
    /**
     * Attached to every report under "extra"; null attaches nothing.
     */
    String getExtraInfo();

    long getDelayMillis();
}
