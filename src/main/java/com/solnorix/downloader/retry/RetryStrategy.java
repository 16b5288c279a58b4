/*
 * Retry wait settings: mutable waitTime, plus a deprecated final waitInMillis fixed at
 * construction, zero by default.
 */
package com.solnorix.downloader.retry;

public class RetryStrategy {

    /**
     * 重试前的等待时间
     */
    public long waitTime;

    @Deprecated
    public final long waitInMillis;

    public RetryStrategy() {
        this(0);
    }

    @Deprecated
    public RetryStrategy(long waitInMillis) {
        this.waitInMillis = waitInMillis;
    }
}
