package com.solnorix.downloader1.info;

/**
 * DownloadRunnable:下载task。
 */
public interface DownloadRunnable extends Runnable {

}
