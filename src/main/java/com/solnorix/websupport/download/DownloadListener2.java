package com.solnorix.websupport.download;

/**
 * the listener for local downloading.
 */
public interface DownloadListener2 {

    /**
     * this method will invoke when the file has been downloaded.
     *
     * @param filePath the local file path of downloaded.
     * @param mimeType the mime type of downloaded file.
     */
    void onDownloadComplete(final String filePath, final String mimeType);
}
