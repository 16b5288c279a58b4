/*
 * Decides per download URI whether a failed download may be retried, accepting only timeout,
 * unexpected end-of-stream, connection-reset and connection-closed errors. A map keyed by URI
 * keeps counters of total retries and of retries with no progress change. getRetryStrategy updates
 * these counters and returns a strategy with a two-second wait, or null to refuse. onFail drops
 * the URI's counters so a later download starts fresh. Both public methods are synchronized on the
 * instance because they share the map.
 */
package com.solnorix.downloader.retry;

import com.solnorix.downloader.provider.DownloadInfo;
import com.solnorix.downloader.utils.ExceptionUtils;
import com.solnorix.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DefaultRetryHandler implements RetryHandler {

    private static final String TAG = "DefaultRetryHandler";

    /**
     * 最大重试次数
     */
    private static final int MAX_RETRY_COUNT = 10;

    /**
     * 在同一下载进度下（无进度），最大重试次数
     */
    private static final int MAX_SAME_PROGRESS_RETRY_COUNT = 5;

    private static final long WAIT_TIME_IN_MILLIS_TO_RETRY = TimeUnit.SECONDS.toMillis(2);


    private final Map<String, Snapshot> mSnapshotMap = new HashMap<>();

    @Override
    public synchronized RetryStrategy getRetryStrategy(final DownloadInfo info) {
        final Throwable throwable = info.getThrowable();
        if (!canHandleException(throwable)) {
            return null;
        }
        final String uri = info.getUri();
        Snapshot snapshot = mSnapshotMap.get(uri);
        if (snapshot == null) {
            snapshot = new Snapshot();
            mSnapshotMap.put(uri, snapshot);
        }
        // The count is computed before anything is stored. The tenth retry passes and the eleventh
        // (11 > 10) is refused. A refusal leaves the snapshot at 10, so every later call is
        // refused too until onFail clears it.
        final int totalRetryCount = snapshot.totalRetryCount + 1;
        if (totalRetryCount > MAX_RETRY_COUNT) {
            LogUtil.logInfo(TAG, "beyond max retry count, can not retry");
            return null;
        }

        int sameProgressRetryCount = snapshot.sameProgressRetryCount;
        final long progress = info.getProgress();
        // A new snapshot has lastProgress 0, so a first failure at 0 counts as a repeat. Example:
        // failures at 500 give counts 0, 1 … 5, which are allowed, and then 6, which is refused.
        if (snapshot.lastProgress == progress) {
            sameProgressRetryCount++;
        } else {
            sameProgressRetryCount = 0;
        }
        if (sameProgressRetryCount > MAX_SAME_PROGRESS_RETRY_COUNT) {
            LogUtil.logInfo(TAG, "beyond max retry count for same progress, can not retry");
            return null;
        }
        // The snapshot is written only after both limits pass, so a refused call changes no state.
        snapshot.lastProgress = progress;
        snapshot.totalRetryCount = totalRetryCount;
        snapshot.sameProgressRetryCount = sameProgressRetryCount;

        final RetryStrategy strategy = new RetryStrategy();
        strategy.waitTime = WAIT_TIME_IN_MILLIS_TO_RETRY;

        LogUtil.logInfo(TAG, "retry download : " + info.getUri() + ", throwable: " + throwable.getClass().getSimpleName());

        return strategy;
    }

    @Override
    public synchronized void onFail(DownloadInfo info) {
        mSnapshotMap.remove(info.getUri());
    }

    private boolean canHandleException(Throwable throwable) {
        if (throwable == null) {
            LogUtil.logInfo(TAG, "throwable is null, can not retry");
            return false;
        }
        return ExceptionUtils.isTimeoutException(throwable) || ExceptionUtils.isUnexpectedEndOfStreamException(throwable) ||
                ExceptionUtils.isConnectionResetException(throwable) || ExceptionUtils.isConnectionClosedException(throwable);
    }

    private class Snapshot {
        public int totalRetryCount;
        public int sameProgressRetryCount;
        public long lastProgress;
    }

}
