package com.solnorix.websupport.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.solnorix.crash.CrashReporter;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;
import com.solnorix.websupport.ResourceIds;
import com.solnorix.widget.toast.ToastManager;

import java.io.File;

/**
 * 基于 DownloadManager 构建的下载的类。
 */
class SystemDownloader {
    private static final String TAG = SystemDownloader.class.getSimpleName();

    private final DownloadManager downloadManager;

    SystemDownloader() {
        this.downloadManager = (DownloadManager) AppContext.getContext().getSystemService
                (Context.DOWNLOAD_SERVICE);
    }

    /**
     * Returns whether the download was handed to the system; a refused one never completes.
     */
    public boolean download(String url, String mimeType, String filePath) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mimeType) || TextUtils.isEmpty(filePath)) {
            LogUtil.logInfo(TAG, String.format("IllegalArgument url is : %s ," +
                            "mimeType is : %s ," +
                            "filePath is %s",
                    url, mimeType, filePath));
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme != null && ("http".equals(scheme) || "https".equals(scheme))) {
            return enqueue(uri, mimeType, filePath);
        }
        return false;
    }

    /**
     * 启动下载
     *
     * @param uri      下载的URI；
     * @param filePath 下载文件的路径
     * @param mimeType mimeType
     */
    private boolean enqueue(Uri uri, String mimeType, String filePath) {
        ToastManager.getPrimaryManager().show(AppContext.getContext()
                .getString(ResourceIds.StringIds.task_downloading));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setMimeType(mimeType);
        request.setDestinationUri(Uri.fromFile(new File(filePath)));
        try {
            downloadManager.enqueue(request);
            return true;
        } catch (SecurityException e) {
            ToastManager.getPrimaryManager().show(AppContext.getContext()
                    .getString(ResourceIds.StringIds.storage_permission_denied));
            CrashReporter.report(e);
            return false;
        }
    }
}
