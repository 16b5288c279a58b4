/*
 * Receives the stages of one FileUpdater run: download start, progress, pause and delete, patch
 * combine start, success and failure, and final completion or failure. DownloadInfo is null in the
 * combine callbacks and when an existing file was reused without a download.
 */
package com.solnorix.clientupdate2.update;

import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.downloader.provider.DownloadInfo;

public interface UpdateCallback {
    void onProgress(UpdateInfo updateInfo, long progress, long size, DownloadInfo downloadInfo);

    void onStart(UpdateInfo updateInfo, DownloadInfo downloadInfo);

    void onFail(UpdateInfo updateInfo, String errorMessage, Throwable e, DownloadInfo downloadInfo);

    void onPause(UpdateInfo updateInfo, DownloadInfo downloadInfo);

    void onCombineStart(UpdateInfo updateInfo, DownloadInfo downloadInfo);

    void onCombineFail(UpdateInfo updateInfo, DownloadInfo downloadInfo);

    void onCombineSuccess(UpdateInfo updateInfo, DownloadInfo downloadInfo);

    void onComplete(UpdateInfo updateInfo, DownloadInfo downloadInfo);

    void onDelete(UpdateInfo updateInfo, DownloadInfo downloadInfo);
}
