/*
 * Runs one store key's update flow: an asynchronous check, then a choice between install dialog,
 * info dialog and automatic download, then the download itself through a FileUpdater that reports
 * back to this object. Download events are relayed to registered listeners, including a
 * notification helper created for non-required updates. The last UpdateInfo is kept as shared
 * state, and its isUpgrading flag blocks automatic checks. The silent-download choice is persisted
 * in a key-value store so the completion and install steps can read it later.
 */
package com.solnorix.clientupdate2.update;

import android.content.Context;
import android.os.SystemClock;

import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.clientupdate.R;
import com.solnorix.clientupdate.UpdateHook;
import com.solnorix.clientupdate.UpdateManager;
import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.clientupdate2.ui.DialogActivity;
import com.solnorix.clientupdate2.ui.DownloadNotifier;
import com.solnorix.downloader.provider.DownloadInfo;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.android.AppUtils;
import com.solnorix.utils.android.IntentUtils;
import com.solnorix.utils.encrypt.Md5Utils;
import com.solnorix.utils.io.KeyValueStore;
import com.solnorix.utils.io.thirdparty.LocalFileUtils;
import com.solnorix.utils.network.DeviceNetwork;
import com.solnorix.widget.toast.ToastManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class UpdateController implements UpdateCallback {
    private static final String TAG = "WLQQClientUpdate";
    private static final String PREF_KEY_SILENT_UPDATE = "silent_download_update_apk";
    /**
     * Receivers of the download events relayed by the onX methods; null is never added.
     */
    private final Set<UpdateCallback> listeners;
    private final Context context;
    private UpdateInfo updateInfo;
    private FileUpdater downloadTask;
    private DownloadNotifier downloadNotifier;
    /**
     * Set when a check starts and cleared once its result has been handled or it failed, so
     * overlapping checks are dropped.
     */
    private boolean checking;
    private long checkStartTime;
    private final String storeKey;

    public UpdateController(Context context, String storeKey) {
        this.context = context;
        this.listeners = new HashSet<>();
        this.storeKey = storeKey;
    }

    public void checkUpdate(final boolean userOperation) {
        // Returns quietly while a check is running or when there is no network, even for a
        // user-triggered check.
        if (checking || !DeviceNetwork.isConnected(AppContext.getContext())) return;

        LogUtil.logInfo(TAG, "[checkUpdate] userOperation: " + userOperation);
        final boolean upgrading = updateInfo != null ? updateInfo.isUpgrading : false;
        // A user check always proceeds; an automatic one is skipped while the current update is
        // downloading. For example, userOperation false with isUpgrading true goes to the else
        // branch and only logs.
        if (userOperation || !upgrading) {
            checking = true;
            checkStartTime = SystemClock.elapsedRealtime();
            if (userOperation) {
                // Only user checks show a progress dialog, which is closed on error or in
                // handleUpdateInfo.
                DialogActivity.startShowProgress(context, storeKey);
            }
            new UpdateChecker().checkUpdateAsync(context, storeKey, new RequestCallback<UpdateInfo>() {
                @Override
                public void onSuccess(UpdateInfo newUpdateInfo) {
                    LogUtil.logInfo(TAG, "[checkUpdate] latest updateInfo: " + newUpdateInfo);

                    final UpdateHook updateHandler = UpdateManager.getHandler();
                    final UpdateInfo processed;
                    // The update hook may rewrite the info only for automatic checks; user checks
                    // see the server's info unchanged.
                    if (updateHandler != null && !userOperation) {
                        processed = updateHandler.processUpdateInfo(newUpdateInfo);
                    } else {
                        processed = newUpdateInfo;
                    }

                    AsyncTaskUtils.executeRunnableAsync(new Runnable() {
                        @Override
                        public void run() {
                            handleUpdateInfo(processed, userOperation);
                            // Cleared only after handling, so a new check cannot start while this
                            // result is still being applied.
                            checking = false;
                        }
                    });
                }

                @Override
                public void onError(String reason, String msg, Throwable tr) {
                    checking = false;
                    if (userOperation) {
                        ToastManager.getPrimaryManager().show(R.string.check_upgrade_fail_please_retry);
                        DialogActivity.dismissCurrentProgress();
                    }
                }
            });
        } else {
            LogUtil.logInfo(TAG, "[checkUpdate] ignore check, because it is upgrading");
        }
    }

    /**
     * Stores the info as the current one, then picks a path. Null goes to doUpdate, which can only
     * cancel a task for another version. An APK already on disk opens the install dialog.
     * Otherwise user checks get the info dialog, and automatic checks either download silently or
     * show the info dialog.
     */
    public void handleUpdateInfo(final UpdateInfo updateInfo, final boolean isUserOperation) {
        this.updateInfo = updateInfo;
        if (updateInfo != null) {
            updateInfo.setApkFilePath(getApkFilePath());
        }
        if (updateInfo == null) {
            doUpdate(false);
        } else if (isApkDownloaded(updateInfo)) {
            if (isUserOperation) {
                DialogActivity.dismissCurrentProgress();
            }
            final File newApkFile = new File(getApkFilePath());
            // Made readable by all so the system installer can read the file from private storage.
            newApkFile.setReadable(true, false);
            //show install dialog
            DialogActivity.startInstallDialog(this.context, storeKey, isSilentDownloadEnabled());
            return;
        }

        if (isUserOperation) {
            DialogActivity.dismissCurrentProgress();
        }

        if (isUserOperation) {
            DialogActivity.startUpdateInfo(context, storeKey);
        } else {
            // A null result still reaches here after doUpdate; automatic checks then show nothing,
            // while user checks above still open the info dialog.
            if (updateInfo != null) {
                if (shouldAutoDownload(updateInfo)) {
                    doUpdate(true);
                } else {
                    DialogActivity.startUpdateInfo(context, storeKey);
                }
            }
        }
    }

    /**
     * Downloads without asking only for optional updates flagged for auto download, and only on
     * Wi-Fi.
     */
    private boolean shouldAutoDownload(UpdateInfo updateInfo) {
        return updateInfo.autoDownload
                && !updateInfo.required
                && DeviceNetwork.isWifi(context);
    }

    public void doUpdate(final boolean silentUpdate) {
        LogUtil.logInfo(TAG, "[doUpdate] silentUpdate: " + silentUpdate);

        // 先检测是否是同一个更新版本，不是的话取消任务
        if ((downloadTask != null) && !downloadTask.isSameUpdate(updateInfo)) {
            // The task for another version is cancelled together with its notifier, so its
            // progress no longer reaches the notification.
            LogUtil.logInfo(TAG, "[doUpdate] cancel old update task");
            downloadTask.cancel();
            downloadTask = null;

            if (downloadNotifier != null) {
                downloadNotifier.cancelAndUnregister();
                removeListener(downloadNotifier);
                downloadNotifier = null;
            }
        }

        if (updateInfo == null) {
            LogUtil.logInfo(TAG, "[doUpdate] ignore empty updateInfo");
            return;
        }
        // Marks the current info as downloading, which makes automatic checks skip until pause,
        // failure, delete or completion clears it.
        setUpgrading(updateInfo, true);

        if (downloadTask == null) {
            updateInfo.silent = silentUpdate;
            // The new task reports its events back to this controller.
            downloadTask = new FileUpdater(context, updateInfo, getDownloadDir(), getApkFilePath(), this);
        } else {
            if (downloadTask.isSameUpdate(updateInfo)) {
                // Reusing the running task keeps its download; only the receive count is
                // refreshed.
                downloadTask.updateReceiveCount(updateInfo);
            }
        }

        // A silent request never takes over a task that is already downloading, so it cannot turn
        // a visible download silent.
        if (downloadTask.isUpdating() && silentUpdate) {
            LogUtil.logInfo(TAG, "[doUpdate] ignore silent check, because it is upgrading");
            return;
        }

        // Persisted so onComplete and the install dialog can tell later whether this download was
        // silent.
        setSilentDownloadEnabled(silentUpdate);
        updateInfo.silent = silentUpdate;
        downloadTask.setSilent(silentUpdate);
        // Required updates run without the notification, and any existing one is removed; optional
        // ones reuse or create it and register it as a listener.
        if (updateInfo.getRequired()) {
            dismissDownloadNotifier();
        } else {
            if (downloadNotifier == null) {
                downloadNotifier = new DownloadNotifier(context, storeKey);
                addListener(downloadNotifier);
            }
            downloadNotifier.setUpdateInfo(updateInfo);
            downloadNotifier.registerReceiver();
        }
        // start download task
        downloadTask.startUpdate();
    }

    /**
     * Creates files/update_apk/<storeKey> if needed, first deleting a plain file of that name so
     * mkdirs can succeed; a failed mkdirs is only logged, and the path is still returned.
     */
    public String getDownloadDir() {
        final File dir = new File(context.getFilesDir(), "/update_apk/" + storeKey);
        // delete the file with same name as downloadDir.
        if (dir.exists() && !dir.isDirectory()) {
            LocalFileUtils.deleteFile(dir);
        }
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                LogUtil.logDebug(TAG, "[getTempDownloadDirPath] fail to create dir: " + dir);
            }
        }
        return dir.getAbsolutePath();
    }

    public String getApkFilePath() {
        // One APK file per store key: for example, key main gives main_update_apk.apk in the files
        // directory.
        return new File(context.getFilesDir(), storeKey + "_update_apk.apk").getAbsolutePath();
    }

    public UpdateInfo getNewerUpdateInfo() {
        // Returns the current info only when its version code is higher than the installed app's;
        // an equal or lower code gives null.
        return (updateInfo != null) && (updateInfo.getVersionCode() > AppUtils.getVersionCode(context)) ? updateInfo : null;
    }

    /**
     * Counts as downloaded only when the file exists, its length equals the expected package size
     * and its MD5 matches, ignoring case; any mismatch gives false.
     */
    public boolean isApkDownloaded(final UpdateInfo info) {
        boolean isDownloaded = false;
        if (info != null) {
            final File apkFile = new File(getApkFilePath());
            if (apkFile.exists() && (apkFile.length() == info.getPackageSize())
                    && info.getMd5().equalsIgnoreCase(Md5Utils.getFileMd5(apkFile.getAbsolutePath()))) {
                isDownloaded = true;
            }
        }

        return isDownloaded;
    }

    public void setUpgrading(final UpdateInfo updateInfo, final boolean upgrading) {
        // Changes the flag only when the given info equals the current one, so events for a
        // replaced update leave it alone.
        if (this.updateInfo != null && this.updateInfo.equals(updateInfo)) {
            this.updateInfo.isUpgrading = upgrading;
        }
    }

    private void dismissDownloadNotifier() {
        if (downloadNotifier != null) {
            downloadNotifier.cancelAndUnregister();
            removeListener(downloadNotifier);
            downloadNotifier = null;
        }
    }

    public void addListener(final UpdateCallback listener) {
        if (null != listener) {
            listeners.add(listener);
        }
    }

    public void removeListener(final UpdateCallback listener) {
        if (null != listener) {
            listeners.remove(listener);
        }
    }


    private boolean isSilentDownloadEnabled() {
        return KeyValueStore.getInstance(AppContext.getContext()).getBoolean(PREF_KEY_SILENT_UPDATE, false);
    }

    private void setSilentDownloadEnabled(final boolean enabled) {
        KeyValueStore.getInstance(AppContext.getContext()).putBoolean(PREF_KEY_SILENT_UPDATE, enabled).apply();
    }

    /**
     * Each download event goes to every listener in turn; the pause, complete, delete and fail
     * events clear the upgrading flag first.
     */
    @Override
    public void onStart(UpdateInfo updateInfo, final DownloadInfo downloadInfo) {
        for (UpdateCallback listener : listeners) {
            listener.onStart(updateInfo, downloadInfo);
        }
    }

    @Override
    public void onPause(UpdateInfo updateInfo, final DownloadInfo downloadInfo) {
        setUpgrading(updateInfo, false);
        for (UpdateCallback listener : listeners) {
            listener.onPause(updateInfo, downloadInfo);
        }
    }

    @Override
    public void onProgress(UpdateInfo updateInfo, long now, long total, final DownloadInfo downloadInfo) {
        for (UpdateCallback listener : listeners) {
            listener.onProgress(updateInfo, now, total, downloadInfo);
        }
    }

    @Override
    public void onCombineStart(UpdateInfo updateInfo, final DownloadInfo downloadInfo) {
        for (UpdateCallback listener : listeners) {
            listener.onCombineStart(updateInfo, downloadInfo);
        }
    }

    @Override
    public void onCombineFail(UpdateInfo updateInfo, final DownloadInfo downloadInfo) {
        for (UpdateCallback listener : listeners) {
            listener.onCombineFail(updateInfo, downloadInfo);
        }
    }

    @Override
    public void onCombineSuccess(UpdateInfo updateInfo, final DownloadInfo downloadInfo) {
        for (UpdateCallback listener : listeners) {
            listener.onCombineSuccess(updateInfo, downloadInfo);
        }
    }

    @Override
    public void onComplete(UpdateInfo updateInfo, final DownloadInfo downloadInfo) {
        setUpgrading(updateInfo, false);
        // 下载成功回调
        for (UpdateCallback listener : listeners) {
            listener.onComplete(updateInfo, downloadInfo);
        }

        final File newApkFile = new File(getApkFilePath());
        newApkFile.setReadable(true, false);

        // 应用内安装提醒
        if (this.updateInfo != null) {
            // The install dialog and system installer open for required updates or when the stored
            // silent flag is off; a silent optional download finishes without a prompt.
            if (this.updateInfo.getRequired() || !isSilentDownloadEnabled()) {
                DialogActivity.startInstallDialog(context, storeKey, isSilentDownloadEnabled());
                IntentUtils.installApk(context, new File(getApkFilePath()));
            }
        }
    }

    /**
     * Only clears the upgrading flag; listeners are not told of deletions.
     */
    @Override
    public void onDelete(UpdateInfo updateInfo, final DownloadInfo downloadInfo) {
        setUpgrading(updateInfo, false);
    }

    @Override
    public void onFail(UpdateInfo updateInfo, String reason, Throwable throwable, final DownloadInfo downloadInfo) {
        setUpgrading(updateInfo, false);
        // 下载失败回调
        for (UpdateCallback listener : listeners) {
            listener.onFail(updateInfo, reason, throwable, downloadInfo);
        }
    }

}
