/*
 * Derives a URL string from a DownloadInfo; implementations may throw any Throwable.
 */
package com.solnorix.downloader.urlparser;

import com.solnorix.downloader.provider.DownloadInfo;

public interface UrlParser {

    String parse(DownloadInfo downloadInfo) throws Throwable;
}
