/*
 * Supplies a site for a download record; this base always returns null.
 */
package com.solnorix.downloader;

import com.solnorix.downloader.provider.DownloadInfo;

public class DownloadDelegate {

    public String getSite(DownloadInfo info) {
        return null;
    }

}
