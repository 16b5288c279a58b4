/*
 * Holds the downloader's process-wide settings in one eagerly created instance: the retry handler,
 * URL parser, tracker and delegate, each set through setters that return the config for chaining.
 * The retry handler and tracker getters fall back to defaults when nothing was set, while the URL
 * parser and delegate stay null until set.
 */
package com.solnorix.downloader;

import android.content.Context;

import com.solnorix.downloader.retry.DefaultRetryHandler;
import com.solnorix.downloader.retry.RetryHandler;
import com.solnorix.downloader.track.Tracker;
import com.solnorix.downloader.urlparser.UrlParser;
import com.solnorix.utils.AppContext;

/**
 * @desc : 负责整个DownloadManager的全局配置,使用单例模式
 */

public class DownloadConfig {

    private static final DownloadConfig INSTANCE = new DownloadConfig();

    public static DownloadConfig getInstance() {
        return INSTANCE;
    }

    /**
     * 重试方案的具体实现对其暴露,通过DownloadConfig设置生效.
     */
    private RetryHandler mRetryHandler;
    /**
     * Created on the first getRetryHandler call made with no custom handler, then reused, so later
     * calls return the same default object.
     */
    private RetryHandler mDefaultRetryHandler;
    /**
     * 资源获取
     */
    private UrlParser mUrlParser;
    /**
     * 下载打点
     */
    private Tracker mTracker;

    private DownloadDelegate mDownloadDelegate;


    private DownloadConfig() {
    }

    public Context getApplicationContext() {
        return AppContext.getContext();
    }

    /**
     * A custom handler wins when set, and setting it back to null returns to the cached default.
     * DownloadManager hands this value to its pool once, at construction, while
     * DownloadPool.onFail reads it anew on every failure.
     */
    public RetryHandler getRetryHandler() {
        if (null == mRetryHandler) {
            if (null == mDefaultRetryHandler) {
                mDefaultRetryHandler = new DefaultRetryHandler();
            }
            return mDefaultRetryHandler;
        } else {
            return mRetryHandler;
        }
    }

    public DownloadConfig setRetryHandler(RetryHandler val) {
        this.mRetryHandler = val;
        return this;
    }

    public UrlParser getUrlParser() {
        return mUrlParser;
    }

    public DownloadConfig setUrlParser(UrlParser val) {
        this.mUrlParser = val;
        return this;
    }

    public Tracker getTracker() {
        // The fallback is returned but not stored, so a later setTracker still takes effect.
        return (mTracker == null) ? Tracker.DEFAULT_INSTANCE : mTracker;
    }

    public DownloadConfig setTracker(Tracker val) {
        this.mTracker = val;
        return this;
    }

    public DownloadDelegate getDownloadDelegate() {
        return mDownloadDelegate;
    }

    public DownloadConfig setDownloadDelegate(DownloadDelegate downloadDelegate) {
        mDownloadDelegate = downloadDelegate;
        return this;
    }
}
