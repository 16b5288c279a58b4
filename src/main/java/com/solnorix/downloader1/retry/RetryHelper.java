/*
 * Decides whether a failed download is retried, keeping per-download counters across calls.
 * getRetryStrategy accepts only timeouts, unexpected stream ends and connection resets. It then
 * enforces a cap on total retries and a cap on consecutive retries that saw no progress change,
 * and returns a fixed 2-second strategy or null. clearRetryState drops a download's counters so
 * both caps start again from zero; both public methods synchronize on the helper.
 */
package com.solnorix.downloader1.retry;

import com.solnorix.downloader.retry.RetryStrategy;
import com.solnorix.downloader1.info.DownloadInfo2;
import com.solnorix.downloader1.support.ThrowableMatcher;
import com.solnorix.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class RetryHelper {

    private static final int MAX_RETRY_COUNT = 10;
    private static final int MAX_SAME_PROGRESS_RETRY_COUNT = 5;
    private static final long RETRY_DELAY_MILLS = 2000;

    private final Map<Long, RetryState> retryStates = new HashMap<>();

    public synchronized RetryStrategy getRetryStrategy(DownloadInfo2 downloadInfo) {
        if (!isRetryableError(downloadInfo.getThrowable())) {
            return null;
        }

        long downloadId = downloadInfo.getId();
        RetryState retryState = retryStates.get(downloadId);
        if (retryState == null) {
            retryState = new RetryState();
            retryStates.put(downloadId, retryState);
        }

        // The post-increment compares the old count, so calls 1 through 11 pass and the 12th
        // returns null; the count still rises when the same-progress check below rejects.
        if (retryState.retryCount++ > MAX_RETRY_COUNT) {
            LogUtil.logInfo("RetryHelper", "beyond max retry count, can not retry");
            return null;
        }

        int sameProgressRetryCount = retryState.sameProgressRetryCount;
        long currentProgress = downloadInfo.getProgress();
        // lastProgress starts at 0, so a first call at progress 0 already counts as one
        // same-progress retry; five unchanged values in a row pass and the sixth is rejected.
        if (retryState.lastProgress == currentProgress) {
            sameProgressRetryCount++;
        } else {
            sameProgressRetryCount = 0;
        }
        if (sameProgressRetryCount > MAX_SAME_PROGRESS_RETRY_COUNT) {
            LogUtil.logInfo("RetryHelper", "beyond max retry count for same progress," +
                    " can not retry");
            return null;
        }
        // The counters are saved only when a retry is granted.
        retryState.lastProgress = currentProgress;
        retryState.sameProgressRetryCount = sameProgressRetryCount;

        return new RetryStrategy(RETRY_DELAY_MILLS);
    }

    private boolean isRetryableError(Throwable throwable) {
        if (throwable == null) {
            LogUtil.logInfo("RetryHelper", "throwable is null, can not retry");
            return false;
        }
        //超时可以重试
        return ThrowableMatcher.isTimeout(throwable)
                || ThrowableMatcher.isUnexpectedEnd(throwable)
                //Connection reset by peer
                || ThrowableMatcher.isConnectionReset(throwable);
    }

    public synchronized void clearRetryState(DownloadInfo2 downloadInfo) {
        retryStates.remove(downloadInfo.getId());
    }

    private class RetryState {
        public long lastProgress;
        public int retryCount;
        public int sameProgressRetryCount;
    }
}
