package com.solnorix.websupport.download;

import android.app.DownloadManager;
import android.content.IntentFilter;
import android.webkit.MimeTypeMap;

import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用来管理 H5 File Download 下载模块；
 */
class WebDownloadManager {

    private static final String LOG_TAG = "WLWeb.DownloadManager";

    private final SystemDownloader downloader;

    private final Map<String, DownloadListener2> listeners;

    private final Map<String, Boolean> needOpens; //如果需要在下载完成后，自动打开文件需要打开

    private static class SingletonHolder {
        static final WebDownloadManager INSTANCE = new WebDownloadManager();
    }

    public static WebDownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private WebDownloadManager() {
        downloader = new SystemDownloader();
        listeners = new HashMap<>(3);
        needOpens = new HashMap<>(3);
        registerDownloadReceiver();
    }

    public void startDownload(final FileApi.DownloadParam param, final
    DownloadListener2 listener) {
        //fileUrl 下载文件的URL
        final String fileUrl = param.url;
        //文件名称，用来查询本地文件
        final String filePath = DownloadFileUtil.getDownloadPath(param.fileName);
        final String fileType = param.fileType;

        if (listeners.containsKey(filePath)) {
            LogUtil.logInfo(LOG_TAG, String.format("[started] task url -> [%s] ," +
                    "filePath -> [%s].", fileUrl, filePath));
        } else {
            LogUtil.logInfo(LOG_TAG, String.format("[start] task url -> [%s] ," +
                    "filePath -> [%s].", fileUrl, filePath));
            listeners.put(filePath, listener);
            needOpens.put(filePath, param.needOpen);
            if (!DownloadFileUtil.isDownloaded(param.fileName)) {
                download(fileUrl, fileType, filePath);
            } else {
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType
                        .substring(fileType.indexOf(".") + 1));
                onDownloadComplete(filePath, mimeType);
            }
        }
    }

    /**
     * 启动下载
     *
     * @param fileUrl  url
     * @param fileType 文件后缀
     * @param filePath 文件路径
     */
    public void download(String fileUrl, String fileType, String filePath) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType
                .substring(fileType.indexOf(".") + 1));
        // A download that can't start never completes, so its request is dropped and may be made
        // again.
        if (!downloader.download(fileUrl, mimeType, filePath)) {
            listeners.remove(filePath);
            needOpens.remove(filePath);
        }
    }


    /**
     * 下载完成后 调用的方法
     *
     * @param filePath 待打开的文件路径
     * @param mimeType 待打开文件的mime type
     */
    public void onDownloadComplete(String filePath, String mimeType) {
        LogUtil.logInfo(LOG_TAG, String.format("download success .. [%s]",
                filePath));
        final Boolean open = needOpens.remove(filePath);
        if (open != null && open) {
            LogUtil.logInfo(LOG_TAG, "Don't open file!");
            DownloadFileUtil.openFile(filePath, mimeType);
        }
        // filePath 路径的文件的请求完成。
        final boolean containsKey = listeners.containsKey(filePath);
        LogUtil.logInfo(LOG_TAG, String.format("has file download listener -> [%s]",
                containsKey));
        if (containsKey) {
            DownloadListener2 listener = listeners.remove(filePath);
            if (listener != null) {
                LogUtil.logInfo(LOG_TAG, "callback JS-SDK");
                listener.onDownloadComplete(filePath, mimeType);
            }
        }
    }

    /**
     * 注册下载完成的监听器
     */
    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        WebDownloadReceiver receiver = new WebDownloadReceiver();
        AppContext.getContext().registerReceiver(receiver, filter);
        LogUtil.logInfo(LOG_TAG, "registerd download receiver !");
    }
}
