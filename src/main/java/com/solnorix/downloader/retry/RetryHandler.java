/*
 * Chooses whether and how a failed download retries, and is told of failure.
 */
package com.solnorix.downloader.retry;

import com.solnorix.downloader.provider.DownloadInfo;

public interface RetryHandler {

    RetryStrategy getRetryStrategy(DownloadInfo info);

    void onFail(DownloadInfo info);

}
