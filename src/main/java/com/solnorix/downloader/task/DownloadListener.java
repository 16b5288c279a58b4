/*
 * Callbacks for a download's state changes and progress, each given the DownloadInfo of the
 * affected download.
 */
package com.solnorix.downloader.task;

import com.solnorix.downloader.provider.DownloadInfo;

public interface DownloadListener {

    void onPending(DownloadInfo info);

    void onPause(DownloadInfo info);

    void onDelete(DownloadInfo info);

    void onStart(DownloadInfo info);

    void onStep(DownloadInfo info);

    void onProgress(DownloadInfo info);

    void onSuccess(DownloadInfo info);

    void onFail(DownloadInfo info);
}
