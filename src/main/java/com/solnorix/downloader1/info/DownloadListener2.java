package com.solnorix.downloader1.info;

import com.solnorix.downloader.retry.RetryStrategy;

/**
 * DownloadListener2:下载进度监听器。
 */
@Deprecated
public interface DownloadListener2 {
    /**
     * 下载开始
     *
     * @param downloadInfo 下载信息
     */
    void onDownloadStart(DownloadInfo2 downloadInfo);

    /**
     * 下载进度
     *
     * @param downloadInfo 下载信息
     */
    void onDownloadProgress(DownloadInfo2 downloadInfo);

    /**
     * 下载成功
     *
     * @param downloadInfo 下载信息
     */
    void onDownloadSuccess(DownloadInfo2 downloadInfo);

    /**
     * 下载重启
     *
     * @param downloadInfo 下载信息
     */
    void onDownloadRestart(DownloadInfo2 downloadInfo);

    /**
     * 下载发生故障
     *
     * @param downloadInfo 下载信息
     */
    RetryStrategy onDownloadBroken(DownloadInfo2 downloadInfo);
}
