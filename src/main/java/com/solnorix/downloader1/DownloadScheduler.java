/*
 * Singleton that runs downloads on a thread pool and acts as the listener for each
 * HttpSingleThreadDownloadTask it creates. Start, update, pause, stop and delete requests arrive
 * keyed by "id". For a task held in the tasks map, these requests change its in-memory
 * DownloadInfo2; otherwise pause, stop and delete write the control straight to the content
 * provider. When a task ends, onDownloadBroken or onDownloadSuccess chooses between retry, pause,
 * stop, failure or success, sends broadcasts and reports, and removes the task from the map. The
 * request methods and both end callbacks lock the instance, so map changes and control changes do
 * not interleave.
 */
package com.solnorix.downloader1;

import android.content.ContentValues;
import android.content.Context;

import com.solnorix.downloader.retry.RetryStrategy;
import com.solnorix.downloader.task.HttpSingleThreadDownloadTask;
import com.solnorix.downloader1.info.DownloadInfo2;
import com.solnorix.downloader1.info.DownloadListener2;
import com.solnorix.downloader1.notification.DownloadBroadcasts;
import com.solnorix.downloader1.notification.NotificationCenter;
import com.solnorix.downloader1.report.DownloadReporter;
import com.solnorix.downloader1.retry.NoNetworkRetryHandler;
import com.solnorix.downloader1.retry.RetryHelper;
import com.solnorix.downloader1.retry.WiFiAutoDownloader;
import com.solnorix.downloader1.support.ContentResolverOperator;
import com.solnorix.utils.LogUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadScheduler implements DownloadListener2 {

    private final Context context;

    private final NotificationCenter notifier;

    private final NoNetworkRetryHandler noNetworkRetryHandler;

    private final WiFiAutoDownloader wifiAutoDownloader;

    private final ExecutorService executor; // 下载线程池

    /**
     * Keyed by download id. An entry exists from startDownload until removeTask, and presence here
     * is what isRunning and the control methods treat as a running download.
     */
    private final Map<Long, HttpSingleThreadDownloadTask> tasks;

    private final RetryHelper retryManager;

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static DownloadScheduler instance;

    public static DownloadScheduler getInstance() {
        if (instance == null) {
            synchronized (DownloadScheduler.class) {
                if (instance == null) {
                    instance = new DownloadScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once, on the first getInstance call: it takes the context from AppContextHolder, starts
     * the WiFi auto downloader and reports anything left unreported.
     */
    private DownloadScheduler() {

        this.context = AppContextHolder.getContext();
        this.notifier = new NotificationCenter(this.context);
        // A cached pool creates threads as needed, so the number of concurrent downloads is not
        // capped here.
        this.executor = Executors.newCachedThreadPool();
        this.tasks = new Hashtable<Long, HttpSingleThreadDownloadTask>();
        this.noNetworkRetryHandler = new NoNetworkRetryHandler(this.context);
        this.wifiAutoDownloader = new WiFiAutoDownloader(this.context);
        this.wifiAutoDownloader.start();
        this.retryManager = new RetryHelper();

        DownloadReporter.reportUnreported();

    }

    /**
     * Creates and submits a task only when none exists for the id. For an existing task, the
     * info's values go through updateDownload instead, so a second start does not create a
     * duplicate task.
     */
    public synchronized void startDownload(DownloadInfo2 downloadInfo) {

        // stop tracking this download
        noNetworkRetryHandler.removeDownload(downloadInfo.getId());

        // get reference of download task, may be null
        HttpSingleThreadDownloadTask task = this.tasks.get(downloadInfo.getId());
        // Control and intent control are reset to RUN before branching, so a new task starts with
        // no pending pause, stop or delete intent.
        downloadInfo.setControl(Downloads.Control.RUN);
        downloadInfo.setIntentControl(Downloads.Control.RUN);

        // The task is submitted before it is put in the map. This is still ordered because this
        // method holds the instance lock: a task that ends at once blocks in the synchronized
        // onDownloadBroken or removeTask until the put is done.
        if (task == null) {
            // download task not create yet
            downloadInfo.setState(Downloads.State.CREATE);
            downloadInfo.incrementCreateCount();
            // report created
            DownloadReporter.reportCreate(downloadInfo);
            downloadInfo.setRunning(true);
            // reset error related information
            resetError(downloadInfo);
            // bind download callback to current download instance, to notify download status
            downloadInfo.setDownloadListener(this);
            // notify task is created
            notifyTaskCreated(downloadInfo);
            // create download task
            task = new HttpSingleThreadDownloadTask(this.context, downloadInfo);
            // update download prepare for execute
            downloadInfo.setState(Downloads.State.PENDING);
            // execute task
            executor.execute(task);
            // put task to collection
            tasks.put(downloadInfo.getId(), task);
            // log
            LogUtil.logInfo("DownloadPool", "[start] download task, id = " + downloadInfo.getId());
        } else {
            // download task is already started, update it
            updateDownload(downloadInfo.toContentValues(null));
        }

    }

    /**
     * Clears the error code, throwable and message; used both on a fresh start and before a retry
     * so an error from the previous run does not carry over.
     */
    private void resetError(DownloadInfo2 downloadInfo) {
        downloadInfo.setError(Downloads.Error.NO);
        downloadInfo.setThrowable(null);
        downloadInfo.setErrorMsg(null);
    }

    /**
     * Applies only the keys present in values, and only to a task already in the map; updates for
     * downloads without a task are dropped. Values must hold a long "id", since getAsLong returns
     * null otherwise and unboxing it throws.
     */
    public synchronized void updateDownload(ContentValues values) {

        long downloadId = values.getAsLong("id");
        HttpSingleThreadDownloadTask task = tasks.get(downloadId);
        if (task == null) {
            return;
        }

        DownloadInfo2 downloadInfo = task.getDownloadInfo();

        LogUtil.logInfo("DownloadPool", "[update] download task, id = " + downloadId);

        if (values.containsKey("force_start")) {
            boolean forceStart = values.getAsBoolean("force_start");
            downloadInfo.setForceStart(forceStart);
        }
        if (values.containsKey("control")) {
            // The control id goes through Control.valueOfId and is written to both control and
            // intent control, so the running task sees it as its new intent.
            int intentControl = values.getAsInteger("control");
            Downloads.Control control = Downloads.Control.valueOfId(intentControl);
            downloadInfo.setControl(control);
            downloadInfo.setIntentControl(downloadInfo.getControl());
        }
        if (values.containsKey("show_progress")) {
            boolean showProgress = values.getAsBoolean("show_progress");
            downloadInfo.setShowProgress(showProgress);
        }
        if (values.containsKey("auto_condition")) {
            int autoCondition = values.getAsInteger("auto_condition");
            downloadInfo.setAutoCondition(autoCondition);
        }
    }

    /**
     * A download without a task gets its row updated directly. A running one only gets PAUSE as
     * its intent control, and onDownloadBroken later copies that intent into control and sends the
     * pause broadcast.
     */
    public synchronized void pauseDownload(ContentValues values) {
        long downloadId = values.getAsLong("id");

        // stop tracking this download
        noNetworkRetryHandler.removeDownload(downloadId);

        DownloadInfo2 downloadInfo = null;
        HttpSingleThreadDownloadTask task = tasks.get(downloadId);
        if (task != null) {
            downloadInfo = task.getDownloadInfo();
        }

        if (downloadInfo == null) {
            // not running download task
            LogUtil.logInfo("DownloadPool", "[pause] not running download task, id = " + downloadId);
            // mark as paused and not running
            values.put("control", Downloads.Control.PAUSE.id);
            values.put("running", false);
            // update to database
            String whereClause = "id=? AND control <? ";
            String[] whereArgs = {String.valueOf(downloadId), String.valueOf(Downloads.Control.PAUSE.id)};
            ContentResolverOperator.update(context.getContentResolver(),
                    Downloads.DownloadsConstants.CONTENT_URI, values, whereClause, whereArgs);
        } else if (downloadInfo.getIntentControl() != Downloads.Control.PAUSE) {
            // running download task
            LogUtil.logInfo("DownloadPool", "[pause] running download task, id = " + downloadId);
            // set pause intent
            downloadInfo.setIntentControl(Downloads.Control.PAUSE);
        }
    }

    /**
     * Follows the same two paths as pauseDownload with STOP, but first cancels the notification,
     * whether or not a task exists.
     */
    public synchronized void stopDownload(ContentValues values) {
        long downloadId = values.getAsLong("id");

        // stop tracking this download
        noNetworkRetryHandler.removeDownload(downloadId);

        // cancel notification first
        notifier.cancelNotification(downloadId);

        DownloadInfo2 downloadInfo = null;
        HttpSingleThreadDownloadTask task = tasks.get(downloadId);
        if (task != null) {
            downloadInfo = task.getDownloadInfo();
        }
        if (downloadInfo == null) {
            // not running download task
            LogUtil.logInfo("DownloadPool", "[stop] not running download task, id = " + downloadId);
            // mark as stopped and not running
            values.put("control", Downloads.Control.STOP.id);
            values.put("running", false);
            // update to database
            String whereClause = "id=? AND control <? ";
            String[] whereArgs = {String.valueOf(downloadId), String.valueOf(Downloads.Control.STOP.id)};
            ContentResolverOperator.update(context.getContentResolver(),
                    Downloads.DownloadsConstants.CONTENT_URI, values, whereClause, whereArgs);
        } else if (downloadInfo.getIntentControl() != Downloads.Control.STOP) {
            // running download task
            LogUtil.logInfo("DownloadPool", "[stop] running download task, id = " + downloadId);
            downloadInfo.setIntentControl(Downloads.Control.STOP);
        }
    }

    /**
     * Same pattern as stopDownload with DELETE; rows already at DELETE or a higher control id are
     * skipped by the update below.
     */
    public synchronized void deleteDownload(ContentValues values) {
        long downloadId = values.getAsLong("id");

        // stop tracking this download
        noNetworkRetryHandler.removeDownload(downloadId);

        // Cancel the download notification
        notifier.cancelNotification(downloadId);

        DownloadInfo2 downloadInfo = null;
        HttpSingleThreadDownloadTask task = tasks.get(downloadId);
        if (task != null) {
            downloadInfo = task.getDownloadInfo();
        }
        if (downloadInfo == null) {
            // not running download task
            LogUtil.logInfo("DownloadPool", "[delete] not running download task, id = " + downloadId);
            // mark as deleted and not running
            values.put("control", Downloads.Control.DELETE.id);
            values.put("running", false);
            // update to database
            String whereClause = "id=? AND control <? ";
            String[] whereArgs = {String.valueOf(downloadId), String.valueOf(Downloads.Control.DELETE.id)};
            ContentResolverOperator.update(context.getContentResolver(),
                    Downloads.DownloadsConstants.CONTENT_URI, values, whereClause, whereArgs);
        } else if (downloadInfo.getIntentControl() != Downloads.Control.DELETE) {
            // running download task
            LogUtil.logInfo("DownloadPool", "[delete] running download task, id = " + downloadId);
            downloadInfo.setIntentControl(Downloads.Control.DELETE);
        }
    }

    /**
     * True from the put in startDownload until removeTask, whatever state the task reports.
     */
    public synchronized boolean isRunning(long downloadId) {
        return tasks.containsKey(downloadId);
    }

    /**
     * Called from startDownload while the instance lock is held, before the task is created.
     */
    public void notifyTaskCreated(DownloadInfo2 downloadInfo) {
        notifier.scheduleUpdate(downloadInfo, true);
        DownloadBroadcasts.sendCreateBroadcast(context, downloadInfo.getId());
    }

    @Override
    public void onDownloadStart(DownloadInfo2 downloadInfo) {
        notifier.scheduleUpdate(downloadInfo, true);
        // send start broadcast
        DownloadBroadcasts.sendStartBroadcast(context, downloadInfo.getId());
    }

    @Override
    public void onDownloadRestart(DownloadInfo2 downloadInfo) {
        notifier.scheduleUpdate(downloadInfo, true);
    }

    /**
     * This is the only callback here that passes false to scheduleUpdate; every other call passes
     * true. Each progress event sends both a progress broadcast and a start broadcast carrying
     * progress and length.
     */
    @Override
    public void onDownloadProgress(DownloadInfo2 downloadInfo) {

        // update notification
        notifier.scheduleUpdate(downloadInfo, false);

        // progress broadcast
        DownloadBroadcasts.sendProgressBroadcast(context, downloadInfo);

        // start broadcast with progress and length
        DownloadBroadcasts.sendStartBroadcastWithProgress(context, downloadInfo.getId(), downloadInfo.getProgress(), downloadInfo.getLength());

    }


    /**
     * A non-null RetryStrategy is returned to the task with the entry kept in the map and no
     * broadcast sent. Null means the download ended, so the task is removed and its notification
     * updated.
     */
    @Override
    public synchronized RetryStrategy onDownloadBroken(DownloadInfo2 downloadInfo) {

        LogUtil.logInfo("DownloadPool", "[onDownloadBroken] " + downloadInfo.toString());

        // handle retry download
        RetryStrategy retry = handleRetry(downloadInfo);
        // Every broken download that gets no retry is handed to the no-network handler, paused and
        // stopped ones included; the four control methods remove it again.
        if (retry != null)
            return retry;

        // hand the download over to the no-network retry handler
        noNetworkRetryHandler.handleDownload(downloadInfo);

        // get intent control at this time
        Downloads.Control intentControlAtThisTime = downloadInfo.getIntentControl();
        // An intent control id below PAUSE's counts as still running, so the break came from an
        // error. A higher id means a requested halt.
        boolean running = intentControlAtThisTime.id < Downloads.Control.PAUSE.id;
        long downloadId = downloadInfo.getId();

        if (running) {

            // add exception report
            DownloadReporter.reportException(downloadInfo);

            // EXCEPTION is treated as recoverable: both controls become PAUSE and the exception
            // count rises. Any other state is a final failure with complete and fail broadcasts.
            if (downloadInfo.getState() == Downloads.State.EXCEPTION) {

                // set pause control as exception pause
                downloadInfo.setIntentControl(Downloads.Control.PAUSE);
                downloadInfo.setControl(Downloads.Control.PAUSE);
                downloadInfo.incrementExceptionCount();
                // send pause broadcast
                DownloadBroadcasts.sendPauseBroadcast(context, downloadId);

                // debug info
                LogUtil.logInfo("DownloadPool", "[onDownloadBroken] running download task pause by exception, id = " + downloadId);

            } else {
                // set fail state
                downloadInfo.setState(Downloads.State.FAILED);
                downloadInfo.incrementFailCount();
                // debug info
                LogUtil.logInfo("DownloadPool", "[onDownloadBroken] running download task failed, id = " + downloadId);
                // send complete broadcast
                DownloadBroadcasts.sendCompleteBroadcast(context, downloadInfo);
                // send fail broadcast
                DownloadBroadcasts.sendFailBroadcast(context, downloadId);
            }

        } else {

            // apply the intended control
            if (intentControlAtThisTime == Downloads.Control.PAUSE) {
                downloadInfo.incrementPauseCount();
                // send pause broadcast
                DownloadBroadcasts.sendPauseBroadcast(context, downloadId);
            } else if (intentControlAtThisTime == Downloads.Control.STOP) {
                downloadInfo.incrementStopCount();
                // send stop broadcast
                DownloadBroadcasts.sendStopBroadcast(context, downloadId);
            }
            // For a requested halt, the intent becomes the control only at this point. Only PAUSE
            // and STOP send a broadcast.
            downloadInfo.setControl(downloadInfo.getIntentControl());
            LogUtil.logInfo("DownloadPool", "[onDownloadBroken] running download task " + downloadInfo.getControl().name() + ", id = " + downloadId);

        }

        // remove task
        removeTask(downloadInfo);

        // The task is already out of the map here, so isRunning reports false while the
        // notification update and stop report run.
        notifier.scheduleUpdate(downloadInfo, true);

        // add stop report
        DownloadReporter.reportStopped(downloadInfo);


        return null;
    }

    /**
     * A non-null strategy from RetryHelper counts as a retry: it is reported, error fields are
     * cleared, the retry count rises and the state becomes WAIT_FOR_RETRY. removeTask later clears
     * the helper's state for this download.
     */
    private RetryStrategy handleRetry(DownloadInfo2 downloadInfo) {
        RetryStrategy retry = retryManager.getRetryStrategy(downloadInfo);
        if (retry != null) {
            // add force start report
            DownloadReporter.reportForceStart(downloadInfo);
            // reset error information
            resetError(downloadInfo);
            downloadInfo.incrementRetryCount();
            // set state to wait for retry
            downloadInfo.setState(Downloads.State.WAIT_FOR_RETRY);
        }
        LogUtil.logInfo("DownloadPool", "[handleRetry] retry = " + (retry != null) + ", retryCount = " + downloadInfo.getRetryCount());
        return retry;
    }

    @Override
    public synchronized void onDownloadSuccess(DownloadInfo2 downloadInfo) {

        LogUtil.logInfo("DownloadPool", "[onDownloadSuccess] download task, id = " + downloadInfo.getId());
        // Only a file that came from WEB raises the success count.
        if (downloadInfo.getFileFrom() == Downloads.FileFrom.WEB)
            downloadInfo.incrementSuccessCount();

        // set file readable
        File downFile = new File(downloadInfo.getFilePath());
        // Makes the file readable by every user, not only the owner; the boolean result is
        // ignored.
        downFile.setReadable(true, false);

        // remove task
        removeTask(downloadInfo);

        notifier.scheduleUpdate(downloadInfo, true);

        // complete and success broadcasts
        DownloadBroadcasts.sendCompleteBroadcast(context, downloadInfo);
        DownloadBroadcasts.sendSuccessBroadcast(context, downloadInfo.getId(), downloadInfo.getFilePath());

        DownloadReporter.reportSuccessVerify(downloadInfo);
        DownloadReporter.reportPaused(downloadInfo);

    }

    /**
     * Adds the time elapsed since startTime to the cost, marks the download as not running,
     * detaches this listener and clears retry state before dropping the map entry. Java locks are
     * re-entrant, so calls from the synchronized callbacks do not block here.
     */
    private synchronized void removeTask(DownloadInfo2 downloadInfo) {

        LogUtil.logInfo("DownloadPool", "[removeDownload] download task, id = " + downloadInfo.getId());

        downloadInfo.addCostTime(System.currentTimeMillis() - downloadInfo.startTime);
        downloadInfo.setRunning(false);
        downloadInfo.setDownloadListener(null);
        retryManager.clearRetryState(downloadInfo);
        tasks.remove(downloadInfo.getId());

    }
}
