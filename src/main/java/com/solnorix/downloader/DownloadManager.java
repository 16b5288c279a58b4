/*
 * Serves as the downloader's entry point: a lazily built singleton that initialises DBFlow,
 * creates the DownloadPool and adjusts stored records on first use. Start, pause, delete and
 * listener calls are passed straight to the pool, which owns the tasks keyed by uri. The query
 * methods bypass the pool and read DownloadInfo rows from the database. Request carries the
 * caller's description of one download into the pool.
 */
package com.solnorix.downloader;

import android.content.Context;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.solnorix.downloader.provider.DownloadInfo;
import com.solnorix.downloader.provider.DownloadInfo_Table;
import com.solnorix.downloader.task.DownloadListener;

import java.util.List;

/**
 * @desc : 下载管理类,无需通过init方法初始化
 */
public class DownloadManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed manager
     * to other threads.
     */
    private static volatile DownloadManager sInstance = null;

    private DownloadPool mDownloadPool;

    public static DownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (DownloadManager.class) {
                if (sInstance == null) {
                    // The retry handler DownloadConfig holds at this moment is the one the pool
                    // keeps, so a custom handler must be set before the first call.
                    sInstance = new DownloadManager(DownloadConfig.getInstance().getApplicationContext());
                }
            }

        }
        return sInstance;
    }

    private DownloadManager(Context context) {
        // DBFlow must be initialised before any Select, including the scan below and every query
        // method.
        FlowManager.init(new FlowConfig.Builder(context).build());
        mDownloadPool = new DownloadPool(context, DownloadConfig.getInstance().getRetryHandler());
        List<DownloadInfo> downloadInfos = new Select().from(DownloadInfo.class).queryList();
        // The new pool holds no tasks, so records stored as RUNNING, WAIT_FOR_RETRY, CREATE or
        // PENDING get their record flag set and their state changed to NO on the loaded objects;
        // records in any other state are left as loaded.
        for (DownloadInfo downloadInfo : downloadInfos) {
            switch (downloadInfo.getState()) {
                case RUNNING:
                case WAIT_FOR_RETRY:
                case CREATE:
                case PENDING:
                    downloadInfo.setRecord(true);
                    downloadInfo.setState(Downloads.State.NO);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 是否正在下载
     */
    public boolean isDownloading(String uri) {
        return mDownloadPool.isDownloading(uri);
    }

    /**
     * 开始下载任务
     */
    public void start(Request request, DownloadListener listener) {
        mDownloadPool.start(request, listener);
    }

    /**
     * 暂停下载任务
     */
    public void pause(String uri) {
        mDownloadPool.pause(uri);
    }

    /**
     * 删除下载任务
     */
    public void delete(String uri, boolean isKeepFile) {
        mDownloadPool.delete(uri, isKeepFile);
    }

    /**
     * 注册任务下载状态监听器，对某个任务的监听
     */
    public void registerListener(String uri, DownloadListener downloadListener) {
        mDownloadPool.registerListener(uri, downloadListener);
    }

    /**
     * 反注册
     */
    public void unregisterListener(DownloadListener downloadListener) {
        mDownloadPool.unregisterListener(downloadListener);
    }

    /**
     * 注册任务下载状态监听器，全局监听所有任务状态
     */
    public void registerListener(DownloadListener downloadListener) {
        mDownloadPool.registerListener(downloadListener);
    }

    public List<DownloadInfo> queryByTag(String tag) {
        return new Select().from(DownloadInfo.class)
                .where(DownloadInfo_Table.tag.eq(tag)).queryList();
    }

    public List<DownloadInfo> query() {
        return new Select().from(DownloadInfo.class).queryList();
    }

    public DownloadInfo queryByUri(String uri) {
        // querySingle gives the matching record or null when the uri has none; DownloadPool uses
        // that null to tell a fresh download from an existing record.
        return new Select().from(DownloadInfo.class)
                .where(DownloadInfo_Table.uri.eq(uri)).querySingle();
    }

    /**
     * The uri is the key the pool and the database use for the task. setExtra and setTag return
     * void, so unlike the other setters they cannot be chained.
     */
    public static class Request {

        /**
         * 资源的标识
         */
        private String mUri;
        /**
         * 文件的md5值
         */
        private String mMd5;
        /**
         * 文件的大小
         */
        private long mSize;
        /**
         * 本地文件的路径
         */
        private String mFilePath;
        /**
         * 自定义的一些参数
         */
        private String extra;

        /**
         * 下载列表分类显示
         */
        private String tag;

        public String getUri() {
            return mUri;
        }

        public Request setUri(String uri) {
            this.mUri = uri;
            return this;
        }

        public String getMd5() {
            return mMd5;
        }

        public Request setMd5(String md5) {
            this.mMd5 = md5;
            return this;
        }

        public long getSize() {
            return mSize;
        }

        /**
         * A size of zero or less leaves any stored size untouched when DownloadPool builds the
         * record.
         */
        public Request setSize(long size) {
            this.mSize = size;
            return this;
        }

        public String getFilePath() {
            return mFilePath;
        }

        public Request setFilePath(String filePath) {
            this.mFilePath = filePath;
            return this;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

    }

}
