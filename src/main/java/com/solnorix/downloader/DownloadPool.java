/*
 * Runs downloads on a three-thread executor and keeps at most one DownloadTask per uri in mTasks
 * until the task finishes or is deleted. start builds or reuses the stored record, wraps it in a
 * task that removes itself from mTasks when it finishes, and submits it. The pool registers itself
 * as every task's listener, so each task event passes through its callbacks, which add tracking
 * and then notify both the per-uri listeners and the global ones. mTasks and the two listener
 * collections are each guarded by locking on the collection itself.
 */
package com.solnorix.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.solnorix.downloader.provider.DownloadInfo;
import com.solnorix.downloader.retry.RetryHandler;
import com.solnorix.downloader.task.DownloadListener;
import com.solnorix.downloader.task.DownloadTask;
import com.solnorix.downloader.track.TrackHelper;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @desc : 实现下载队列,包括等待队列和执行队列
 */
public class DownloadPool implements DownloadListener {

    /**
     * At most three tasks download at once; further tasks wait in the executor's queue, yet are
     * already in mTasks and count as downloading.
     */
    private static final int THREAD_SIZE = 3;
    /**
     * 执行任务的线程池
     */
    private final ExecutorService mExecutor;


    /**
     * 当前正在执行的任务列表
     */
    private final Map<String, DownloadTask> mTasks;
    /**
     * 一个上下文
     */
    private final Context mContext;
    /**
     * 执行重试逻辑
     */
    private final RetryHandler mRetryHandler;
    /**
     * 对于指定任务的监听
     */
    private final Map<String, Set<DownloadListener>> mDownloadListeners;
    /**
     * 全体任务的监听
     */
    private final Set<DownloadListener> mCommonDownloadListeners;


    public DownloadPool(Context context, RetryHandler retryHandler) {
        this.mContext = context.getApplicationContext();
        this.mRetryHandler = retryHandler;
        this.mExecutor = Executors.newFixedThreadPool(THREAD_SIZE);
        // Hashtable synchronizes single calls, but each check-then-act below also locks mTasks so
        // that the lookup and the insert or remove happen as one step.
        this.mTasks = new Hashtable<>();

        // Neither collection is synchronized on its own; every access locks the collection itself.
        mDownloadListeners = new HashMap<>();
        mCommonDownloadListeners = new HashSet<>();
    }

    public boolean isDownloading(String uri) {
        synchronized (mTasks) {
            return mTasks.containsKey(uri);
        }
    }

    /**
     * 开始下载任务
     */
    public void start(final DownloadManager.Request request, DownloadListener downloadListener) {
        // The listener is added even when a task for this uri already exists, so a second start
        // only attaches another listener to the current task.
        registerListener(request.getUri(), downloadListener);
        synchronized (mTasks) {
            DownloadTask task = mTasks.get(request.getUri());
            if (task == null) {
                DownloadInfo downloadInfo = createDownloadInfo(request);
                // 打下载点
                TrackHelper.trackDownloadCreate(downloadInfo);
                // State goes to CREATE while the task is built and to PENDING just before
                // submission.
                downloadInfo.setState(Downloads.State.CREATE);
                // 创建下载任务，并注册下载状态监听器
                task = new DownloadTask(mContext, downloadInfo, mRetryHandler,
                        DownloadConfig.getInstance().getUrlParser()) {
                    // On finishing, the task drops itself from mTasks, so isDownloading turns
                    // false and a later start creates a new task.
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        removeTask(request.getUri());
                    }
                };
                // With the pool as listener, task events reach the callbacks below, which track
                // them and fan them out.
                task.registerListener(this);
                mTasks.put(request.getUri(), task);
                downloadInfo.setState(Downloads.State.PENDING);
                // onPending runs on the calling thread while the mTasks lock is held, before the
                // executor picks up the task.
                onPending(downloadInfo);
                mExecutor.execute(task);
            }
        }
    }

    /**
     * 移除下载任务的引用
     */
    private void removeTask(String uri) {
        synchronized (mTasks) {
            mTasks.remove(uri);
        }
    }

    /**
     * 暂停下载任务
     */
    public void pause(String uri) {
        synchronized (mTasks) {
            DownloadTask task = mTasks.get(uri);
            if (task != null) {
                // A uri with no live task is ignored.
                task.pause();
            }
        }
    }

    /**
     * 删除下载任务
     */
    public void delete(String uri, boolean isKeepFile) {
        synchronized (mTasks) {
            // The task leaves mTasks at once, so isDownloading turns false and start can create a
            // new task right away.
            DownloadTask task = mTasks.remove(uri);
            DownloadInfo downloadInfo = null;
            if (task == null) {
                // 任务不在下载池中，从数据库查询记录
                downloadInfo = DownloadManager.getInstance().queryByUri(uri);
                if (downloadInfo != null) {
                    downloadInfo.delete();
                }
            } else {
                task.pause();
                downloadInfo = task.getDownloadInfo();
                downloadInfo.delete();
            }
            // The file is removed only when it is not kept, a record was found and its path is
            // non-empty.
            if (!isKeepFile && downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getFilePath())) {
                File file = new File(downloadInfo.getFilePath());
                file.delete();
            }
            if (downloadInfo != null) {
                // Called while the mTasks lock is still held.
                onDelete(downloadInfo);
            }
        }
    }

    public DownloadInfo createDownloadInfo(DownloadManager.Request request) {
        // Goes through the manager singleton, which already exists because it built this pool.
        DownloadInfo downloadInfo = DownloadManager.getInstance().queryByUri(request.getUri());
        //检查同一资源是否已经有下载记录
        if (downloadInfo == null) {
            //全新下载
            downloadInfo = new DownloadInfo();
            downloadInfo.setRecord(true);
            downloadInfo.setUri(request.getUri());
            downloadInfo.setCreateTime(System.currentTimeMillis());
        } else {
            // A stored record keeps its other fields, such as its create time, and is marked as
            // not new.
            downloadInfo.setNewTask(false);
        }
        downloadInfo.setRecord(true);
        // Example: request size 0 with stored size 5000 keeps 5000, while request size 6000
        // replaces it. Tag, extra, md5 and file path below are always copied, even when null.
        if (request.getSize() > 0) {
            downloadInfo.setSize(request.getSize());
        }
        downloadInfo.setTag(request.getTag());
        downloadInfo.setExtra(request.getExtra());
        downloadInfo.setMd5(request.getMd5());
        downloadInfo.setFilePath(request.getFilePath());
        return downloadInfo;
    }

    /**
     * 注册回调
     */
    public void registerListener(String uri, DownloadListener downloadListener) {
        // A null listener is ignored; the uri's set is created on the first registration and,
        // being a set, holds a listener once however often it is added.
        if (downloadListener != null) {
            synchronized (mDownloadListeners) {
                Set<DownloadListener> listeners = mDownloadListeners.get(uri);
                if (listeners == null) {
                    listeners = new HashSet<>();
                    mDownloadListeners.put(uri, listeners);
                }
                listeners.add(downloadListener);
            }
        }
    }

    /**
     * 注册回调
     */
    public void registerListener(DownloadListener downloadListener) {
        if (downloadListener != null) {
            synchronized (mCommonDownloadListeners) {
                mCommonDownloadListeners.add(downloadListener);
            }
        }
    }

    /**
     * 反注册
     */
    public void unregisterListener(DownloadListener downloadListener) {
        // One call detaches the listener from the global set and from every per-uri set.
        if (downloadListener != null) {
            synchronized (mCommonDownloadListeners) {
                mCommonDownloadListeners.remove(downloadListener);
            }
            synchronized (mDownloadListeners) {
                for (Map.Entry<String, Set<DownloadListener>> entry : mDownloadListeners
                        .entrySet()) {
                    entry.getValue().remove(downloadListener);
                }
            }
        }
    }

    /**
     * Listeners come from the uri's set plus the global set, copied under their locks, so a
     * listener registered or removed meanwhile on another thread doesn't disturb the callbacks.
     * Because both are collected into one set, a listener registered in both is called once.
     */
    private Set<DownloadListener> listenersOf(DownloadInfo downloadInfo) {
        Set<DownloadListener> downloadListeners = new HashSet<>();
        synchronized (mDownloadListeners) {
            Set<DownloadListener> uriListeners = mDownloadListeners.get(downloadInfo.getUri());
            if (uriListeners != null) {
                downloadListeners.addAll(uriListeners);
            }
        }
        synchronized (mCommonDownloadListeners) {
            downloadListeners.addAll(mCommonDownloadListeners);
        }
        return downloadListeners;
    }

    /**
     * Each callback copies the listeners through listenersOf and calls them outside any lock, in
     * no defined order.
     */
    @Override
    public void onPending(DownloadInfo downloadInfo) {
        //通知回调
        Set<DownloadListener> downloadListeners = listenersOf(downloadInfo);
        for (DownloadListener downloadListener : downloadListeners) {
            downloadListener.onPending(downloadInfo);
        }
    }

    /**
     * The start is tracked before listeners hear of it, as with pause and success below.
     */
    @Override
    public void onStart(DownloadInfo downloadInfo) {
        // 打下载点
        TrackHelper.trackDownloadStart(downloadInfo);
        //通知回调
        Set<DownloadListener> downloadListeners = listenersOf(downloadInfo);
        for (DownloadListener downloadListener : downloadListeners) {
            downloadListener.onStart(downloadInfo);
        }
    }

    @Override
    public void onStep(DownloadInfo downloadInfo) {
        //通知回调
        Set<DownloadListener> downloadListeners = listenersOf(downloadInfo);
        for (DownloadListener downloadListener : downloadListeners) {
            downloadListener.onStep(downloadInfo);
        }
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo) {
        //通知回调
        Set<DownloadListener> downloadListeners = listenersOf(downloadInfo);
        for (DownloadListener downloadListener : downloadListeners) {
            downloadListener.onProgress(downloadInfo);
        }
    }

    @Override
    public void onPause(DownloadInfo downloadInfo) {
        // 打下载点
        TrackHelper.trackDownloadPause(downloadInfo);
        //通知回调
        Set<DownloadListener> downloadListeners = listenersOf(downloadInfo);
        for (DownloadListener downloadListener : downloadListeners) {
            downloadListener.onPause(downloadInfo);
        }
    }

    @Override
    public void onSuccess(DownloadInfo downloadInfo) {
        // 打下载点
        TrackHelper.trackDownloadSuccess(downloadInfo);
        //通知回调
        Set<DownloadListener> downloadListeners = listenersOf(downloadInfo);
        for (DownloadListener downloadListener : downloadListeners) {
            downloadListener.onSuccess(downloadInfo);
        }
    }

    @Override
    public void onFail(DownloadInfo downloadInfo) {
        // The retry handler is told first, read from DownloadConfig on each call rather than from
        // mRetryHandler; the failure is then tracked and the listeners notified.
        DownloadConfig.getInstance().getRetryHandler().onFail(downloadInfo);
        // 打下载点
        TrackHelper.trackDownloadFail(mContext, downloadInfo);
        //通知回调
        Set<DownloadListener> downloadListeners = listenersOf(downloadInfo);
        for (DownloadListener downloadListener : downloadListeners) {
            downloadListener.onFail(downloadInfo);
        }
    }

    @Override
    public void onDelete(DownloadInfo downloadInfo) {
        //通知回调
        Set<DownloadListener> downloadListeners = listenersOf(downloadInfo);
        for (DownloadListener downloadListener : downloadListeners) {
            downloadListener.onDelete(downloadInfo);
        }
    }

}
