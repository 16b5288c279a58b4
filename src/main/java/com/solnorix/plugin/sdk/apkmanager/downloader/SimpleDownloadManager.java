/*
 * Each download runs on a background thread. It resumes from the length of any file already at
 * savePath, streams the rest to disk while reporting progress, then checks the finished file's
 * size and MD5. Cancellation is a per-url flag that the copy loop checks between chunks.
 */
package com.solnorix.plugin.sdk.apkmanager.downloader;

import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.utils.encrypt.Md5Utils;
import com.solnorix.utils.io.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 插件包下载：在后台线程把 url 下载到指定文件，已下载的部分从断点续传，完成后校验大小和MD5。
 */
public enum SimpleDownloadManager {
    INSTANCE;

    /**
     * Urls with a pending cancel; the set is synchronized because cancel runs on the caller's
     * thread while the copy loop reads it on the download thread.
     */
    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

    public void download(final String url, final String md5, final long size, final String savePath,
                         final DownloadListener listener) {
        // Clears a cancel left over from an earlier download of the same url, so it can't stop
        // this one.
        cancelled.remove(url);
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                doDownload(url, md5, size, new File(savePath), listener);
            }
        });
    }

    public void cancel(String url) {
        cancelled.add(url);
    }

    private void doDownload(String url, String md5, long size, File file, DownloadListener listener) {
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            listener.onStart(url);
            long downloaded = file.exists() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // With 1000 bytes already on disk, the request asks for "bytes=1000-".
            if (downloaded > 0) {
                connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                listener.onFail(url, String.valueOf(code), connection.getResponseMessage());
                return;
            }
            // A 200 means the server sent the whole file, so the offset drops to 0 and the stream
            // below overwrites the file instead of appending.
            if (code == HttpURLConnection.HTTP_OK) {
                downloaded = 0;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file, downloaded > 0);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // remove consumes the flag. The partial file stays, so a later download resumes
                // from it, and no listener call follows.
                if (cancelled.remove(url)) {
                    return;
                }
                out.write(buffer, 0, read);
                downloaded += read;
                // Progress includes the resumed bytes, so it climbs from the old length toward
                // size.
                listener.onProgress(url, downloaded, size);
            }
            // The stream is closed before the check, so file.length() sees every written byte.
            out.close();
            if (file.length() != size || !md5.equalsIgnoreCase(Md5Utils.getFileMd5(file.getAbsolutePath()))) {
                // A bad file is deleted, so the next attempt starts from zero rather than resuming
                // onto it.
                file.delete();
                listener.onFail(url, "VERIFY_FAIL", "size or md5 not match");
                return;
            }
            listener.onSuccess(url, file.getAbsolutePath());
        } catch (Exception e) {
            listener.onFail(url, "EXCEPTION", e.toString());
        } finally {
            IoUtil.closeQuietly(in, out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public interface DownloadListener {
        void onStart(String url);

        void onProgress(String url, long downloaded, long total);

        void onFail(String url, String errorCode, String errorMsg);

        void onSuccess(String url, String saveFile);
    }
}
