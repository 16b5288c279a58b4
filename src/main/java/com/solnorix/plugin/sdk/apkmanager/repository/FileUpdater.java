/*
 * Carries out one update to a single version: it downloads either a full APK or a bsdiff patch
 * into dirPath/versionCode, verifies files by size and MD5, and leaves the finished package there
 * as file.apk. While in progress, files are named after their expected MD5 (the full package or
 * the patch), and only a verified full package is renamed to file.apk. startUpdate blocks
 * overlapping runs through the updating flag under lock, then on a background thread checks for a
 * finished file, removes unrelated files and chooses delta or full update. Downloads end through
 * the SimpleDownloadManager callbacks, which patch or rename and then report success or failure to
 * the UpdateListener, clearing updating on each reported outcome.
 */
package com.solnorix.plugin.sdk.apkmanager.repository;

import android.text.TextUtils;

import com.shoyu666.util.bsdiff.BsPatch;
import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.crash.CrashReporter;
import com.solnorix.plugin.sdk.ErrorCode;
import com.solnorix.plugin.sdk.apkmanager.downloader.SimpleDownloadManager;
import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.plugin.sdk.track.EventTracker;
import com.solnorix.plugin.sdk.track.FileCreateException;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.encrypt.Md5Utils;
import com.solnorix.utils.io.KeyValueStore;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * 负责处理一个具体的更新任务
 */
public class FileUpdater implements SimpleDownloadManager.DownloadListener {

    private final String appId;

    private final UpdateInfo info;

    /**
     * Receives start, progress, success and failure events; ApkRepository passes itself here.
     */
    private final UpdateListener listener;

    /**
     * Guards only the updating flag; the background work synchronizes on the instance, which is a
     * separate monitor.
     */
    private final Object lock;

    /**
     * Absolute path of dirPath/versionCode; every candidate, patch and file.apk path resolves
     * inside it.
     */
    private final String versionDir;

    /**
     * True from an accepted startUpdate until a success or failure is reported.
     */
    private boolean updating;

    public FileUpdater(String appId, String dirPath, UpdateInfo info, UpdateListener listener) {
        this.appId = appId;
        this.info = info;
        this.listener = listener;
        this.versionDir = new File(dirPath, String.valueOf(info.versionCode)).getAbsolutePath();

        File dir = new File(versionDir);
        // A failed mkdirs is only reported and logged; the constructor still completes.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Exception exception = new FileCreateException(dir.getAbsolutePath(), false);
                CrashReporter.report(exception);
                exception.printStackTrace();
                LogUtil.logErrorWithThrowable("FileUpdater", exception);
            }
        }

        this.lock = new Object();
    }

    /**
     * 开始更新
     */
    public void startUpdate() {
        // The check-and-set under lock lets only one caller proceed; later callers return until
        // setUpdating(false) runs.
        synchronized (lock) {
            if (updating) {
                logInfo("[doUpdateAsync] IGNORE, is updating");
                return;
            }
            logInfo("[doUpdateAsync] START");
            updating = true;
        }
        final UpdateInfo current = info;
        EventTracker.trackUpdateStep(current, "3");
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                // Holding the instance monitor serializes this work with the synchronized patch,
                // combine and rename methods and with the download onFail callback.
                synchronized (FileUpdater.this) {
                    try {
                        // A verified file.apk ends the run at once: no cleanup, no download,
                        // straight to onSuccess.
                        if (checkIfDownloaded()) {
                            EventTracker.trackUpdateStep(current, "4");
                            setUpdating(false);
                            listener.onSuccess(appId, info.versionCode);
                            return;
                        }
                        EventTracker.trackUpdateRequired(current);
                        // Runs after checkIfDownloaded has removed a too-long or wrong-MD5
                        // file.apk; every other file not named after the full or patch MD5 is
                        // removed now, such as a file.apk shorter than packageSize.
                        clearUselessFiles(current);

                        if (canDeltaUpdate(current)) {
                            doDeltaUpdate(current);
                        } else {
                            doFullUpdate(current);
                        }

                    } catch (Exception e) {
                        // Any exception, including a combine or rename failure rethrown on the
                        // delta path, clears updating and reaches the listener as DOWNLOAD_FAIL
                        // with the exception text.
                        setUpdating(false);
                        e.printStackTrace();
                        CrashReporter.report(e);

                        logInfo("[doUpdateAsync] exception: %s", e.toString());
                        listener.onFail(appId, current.versionCode, ErrorCode.DOWNLOAD_FAIL.errorCode, e.toString());
                    }
                }
            }
        });
    }

    private void setUpdating(boolean newValue) {
        synchronized (lock) {
            this.updating = newValue;
        }
    }

    /**
     * @return 如果有下载完成的文件，返回true，否则false
     */
    private boolean checkIfDownloaded() throws Exception {
        // Returns false when file.apk is absent or shorter than packageSize; a too-long or
        // wrong-MD5 file.apk is deleted by verifyFileOrDelete.
        String path = new File(versionDir, "file.apk").getAbsolutePath();
        boolean hasDownloaded = verifyFileOrDelete(path,
                info.packageSize,
                info.getMd5());
        logInfo("[checkIfHasDownloaded] file exists: %s", hasDownloaded);
        return hasDownloaded;
    }

    /**
     * 清理无用文件
     */
    private void clearUselessFiles(final UpdateInfo info) {
        // The filter selects files whose name matches neither MD5, compared case-insensitively,
        // and the loop deletes them; a null info selects every file.
        File[] files = new File(this.versionDir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                boolean delete = true;

                if (info != null) {
                    String fileName = file.getName();
                    String md5 = info.getMd5();
                    String patchMd5 = info.getPatchMd5();
                    if (fileName.equalsIgnoreCase(md5) || fileName.equalsIgnoreCase(patchMd5)) {
                        delete = false;
                    }
                }

                return delete;
            }
        });

        if (files != null) {
            for (File f : files) {
                if (!f.delete()) {
                    LogUtil.logDebug("FileUpdater", "[clearUselessFile] delete file fail: " + f.getAbsolutePath());
                }
            }
        }
    }

    /**
     * 判断该次更新，是否可以用差分包升级
     */
    private boolean canDeltaUpdate(UpdateInfo info) {
        // Checks run in order and the first one that fails records its reason on
        // info.reasonOfUnSupportPatch; delta is chosen only when all pass.
        boolean delta = false;

        // With no patch algorithm, the recorded reason tells a missing local source path apart
        // from a missing patch.
        if (TextUtils.isEmpty(info.patchAlgorithm)) {
            if (TextUtils.isEmpty(info.localPath)) {
                info.reasonOfUnSupportPatch = "no src file";
            } else {
                info.reasonOfUnSupportPatch = "no patch";
            }
            logInfo("[UnSupportDeltaUpdate] no patch");
        } else if (!"bsdiff".equalsIgnoreCase(info.patchAlgorithm)) {
            logInfo("[UnSupportDeltaUpdate] un supported algorithm");
            info.reasonOfUnSupportPatch = "un supported algorithm";
        } else if (TextUtils.isEmpty(info.getPatchMd5())) {
            logInfo("[UnSupportDeltaUpdate] no patch file");
            info.reasonOfUnSupportPatch = "no patch md5";
        } else if (getFailCount(info) >= 3) {
            logInfo("[UnSupportDeltaUpdate] beyond retry limit count: %s", 3);
            info.reasonOfUnSupportPatch = "beyond retry limit count";
        } else if (new File(versionDir, info.getMd5()).exists()) {
            logInfo("[UnSupportDeltaUpdate] has started full update");
            info.reasonOfUnSupportPatch = "has started full update";
        } else if (TextUtils.isEmpty(info.localPath) || !new File(info.localPath).exists()) {
            logInfo("[UnSupportDeltaUpdate] no local file");
            info.reasonOfUnSupportPatch = "src file miss";
        } else {
            delta = true;
        }

        return delta;
    }

    /**
     * 开始执行差分包更新
     */
    private synchronized void doDeltaUpdate(UpdateInfo info) throws Exception {
        logInfo("[doDeltaUpdate] START");

        // The patch is stored under its own MD5 in versionDir, a name clearUselessFiles keeps.
        String patchPath = new File(versionDir, info.getPatchMd5()).getAbsolutePath();
        boolean patchFileExists = verifyFileOrDelete(patchPath,
                info.patchSize,
                info.getPatchMd5());

        // 如果patch文件已经存在，直接进行合包
        if (patchFileExists) {
            // A verified patch already on disk skips the download and goes straight to combining.
            applyDeltaPatch(info);
        } else {
            logInfo("[doDeltaUpdate] START DOWNLOAD");
            // fullUpdate is marked false before trackDownloadStart receives info; when the
            // download ends, onSuccess routes by URL to applyDeltaPatch.
            this.info.fullUpdate = false;
            info.fullUpdate = false;
            EventTracker.trackDownloadStart(info);
            // 如果patch文件不存在，进行patch文件下载
            SimpleDownloadManager.INSTANCE.download(info.patchUrl,
                    info.getPatchMd5(),
                    info.patchSize,
                    patchPath,
                    this);
        }
    }

    private synchronized void applyDeltaPatch(UpdateInfo updateInfo) throws Exception {
        logInfo("[onDeltaPatchPrepared]");

        // 开始插件合包
        EventTracker.trackCombineStart(updateInfo.packageName,updateInfo.versionName);
        try {
            // The combine must succeed before renaming, so file.apk is replaced and success
            // reported only for a matching MD5. Failures are tracked and sent to the crash
            // reporter here, then rethrown so the caller notifies the listener.
            combine(updateInfo);
            renameFile(updateInfo);
            EventTracker.trackCombineSuccess(updateInfo.packageName,updateInfo.versionName);

            setUpdating(false);
            listener.onSuccess(appId, info.versionCode);
        }catch (Exception e){
            EventTracker.trackCombineFail(updateInfo.packageName,updateInfo.versionName,e);
            CrashReporter.report(e);
            throw e;
        }
    }

    /**
     * 验证文件大小和MD5，成功返回true，失败返回false，如果校验失败会删除文件
     */
    private boolean verifyFileOrDelete(String filePath, long size, String md5)
            throws Exception {
        boolean verify = false;

        File file = new File(filePath);
        if (file.exists()) {
            // For an expected size of 100: a 120-byte file is deleted and false returned, a
            // 60-byte file is kept and false returned, and a 100-byte file is hashed and kept only
            // if its MD5 matches. A failed delete throws instead of returning.
            if (file.length() > size) {
                if (!file.delete()) {
                    throw new RuntimeException("can not delete file");
                }
                logInfo("[verifyFileOrDelete] length not match, delete error file: " + file.getName());
            } else if (file.length() == size) {
                String fileMd5 = Md5Utils.getFileMd5(file.getAbsolutePath());
                // The expected MD5 is the receiver of the comparison, so it must be non-null.
                if (md5.equalsIgnoreCase(fileMd5)) {
                    verify = true;
                } else {
                    if (!file.delete()) {
                        throw new RuntimeException("can not delete file");
                    }
                    logInfo("[verifyFileOrDelete] md5 not match, delete error file: " + file.getName());
                }
            }
        }

        return verify;
    }

    /**
     * 合包
     */
    private synchronized void combine(UpdateInfo updateInfo) throws Exception {
        logInfo("[combine] START");

        // 实际的apk文件存储路径
        File realFile = new File(versionDir, updateInfo.getMd5());
        // Removes a stale output named after the target MD5 before bspatch writes a fresh one; a
        // failed delete is only logged.
        if (realFile.exists() && !realFile.delete()) {
            LogUtil.logDebug("FileUpdater", "[combine] delete expired file fail: " + realFile.getAbsolutePath());
        }
        // 差分文件存储路径
        String patchPath = new File(versionDir, updateInfo.getPatchMd5()).getAbsolutePath();

        // 合包
        BsPatch.bspatch(updateInfo.localPath,patchPath,realFile.getAbsolutePath());

        String current = Md5Utils.getFileMd5(realFile.getAbsolutePath());
        // Success is judged by the MD5 of the output alone.
        boolean isSuccess = updateInfo.getMd5().equalsIgnoreCase(current);

        logInfo("[combine] %s", isSuccess ? "SUCCESS" : "FAIL");
        // A mismatch deletes the output, raises the persisted fail count that canDeltaUpdate
        // checks, and throws with the MD5s of the local source, the patch and the bad output.
        if (!isSuccess) {
            if (!realFile.delete()) {
                LogUtil.logDebug("FileUpdater", "[combine] delete error file fail: " + realFile.getAbsolutePath());
            }

            saveFailCount(updateInfo);
            throw new PluginCombineException(updateInfo,
                    Md5Utils.getFileMd5(updateInfo.localPath),
                    Md5Utils.getFileMd5(patchPath),
                    current);
        }
    }

    /**
     * 将合并包重命名为file.apk
     */
    private synchronized void renameFile(UpdateInfo updateInfo) throws Exception {
        File realFile = new File(versionDir, updateInfo.getMd5());
        File apkFile = new File(versionDir, "file.apk");

        logInfo("[renameFile] START rename: " + realFile.getAbsolutePath() + " -> " + apkFile.getAbsolutePath());

        // The old file.apk is deleted first and its absence is only logged; renameTo reports
        // failure as false, which is turned into an exception here.
        if (!apkFile.delete()) {
            LogUtil.logDebug("FileUpdater", "[renameFile] delete expired file fail: " + apkFile.getAbsolutePath());
        }

        boolean renameSuccess = realFile.renameTo(apkFile);

        logInfo("[renameFile] %s", renameSuccess ? "SUCCESS" : "FAIL: ");
        if (!renameSuccess) {
            throw new RuntimeException("rename file error");
        }
    }

    /**
     * 用完整包更新
     */
    private void doFullUpdate(UpdateInfo info) throws Exception {
        logInfo("[doFullUpdate] START");

        // The full download target is versionDir/<full MD5>, the same name canDeltaUpdate checks
        // to detect an earlier full download.
        File file = new File(versionDir, info.getMd5());
        boolean fullPackExists = verifyFileOrDelete(file.getAbsolutePath(),
                info.packageSize,
                info.getMd5());

        // A verified full package already on disk goes straight to renaming, with no download.
        if (fullPackExists) {
            logInfo("[doFullUpdate] file already exists");
            finishFullUpdate(info);

        } else {
            logInfo("[doFullUpdate] start download");
            this.info.fullUpdate = true;
            info.fullUpdate = true;
            EventTracker.trackDownloadStart(info);
            SimpleDownloadManager.INSTANCE.download(info.url,
                    info.getMd5(),
                    info.packageSize,
                    file.getAbsolutePath(),
                    this);
        }
    }

    /**
     * 完成完整包的升级
     */
    private void finishFullUpdate(UpdateInfo updateInfo) throws Exception {
        // Renaming to file.apk is the step that makes the version count as complete for
        // ApkRepository.
        renameFile(updateInfo);
        setUpdating(false);
        listener.onSuccess(appId, info.versionCode);
    }

    /**
     * Equality is whatever UpdateInfo.equals defines; ApkRepository reuses this updater only when
     * it returns true.
     */
    public boolean isSameUpdate(UpdateInfo updateInfo) {
        synchronized (lock) {
            return info.equals(updateInfo);
        }
    }

    /**
     * Downloads are cancelled by URL; the patch URL only when it is set.
     */
    public void cancel() {
        SimpleDownloadManager.INSTANCE.cancel(info.url);
        if (!TextUtils.isEmpty(info.patchUrl)) {
            SimpleDownloadManager.INSTANCE.cancel(info.patchUrl);
        }
    }

    @Override
    public void onStart(String url) {
        logInfo("[download] START");
        listener.onStart(appId, info.versionCode);
    }

    @Override
    public void onProgress(String url, long downloaded, long total) {
        logInfo("[download] PROGRESS, downloaded: %s, total: %s", downloaded, total);
        listener.onProgress(appId, info.versionCode, downloaded, total);
    }

    @Override
    public synchronized void onFail(String url, String errorCode, String errorMsg) {
        logInfo("[download] FAIL, errorCode: %s, errorMessage: %s", errorCode, errorMsg);
        EventTracker.trackDownloadFail(info,errorCode,errorMsg,null);
        setUpdating(false);
        listener.onFail(appId,
                info.versionCode,
                ErrorCode.DOWNLOAD_FAIL.errorCode,
                errorCode + "_" + errorMsg);
    }

    @Override
    public void onSuccess(String url, String saveFile) {
        logInfo("[download] SUCCESS");

        try {
            // The finished URL tells which path ran: the full package URL means rename, any other
            // URL means the patch arrived and must be combined.
            if (TextUtils.equals(url, info.url)) {
                finishFullUpdate(info);
            } else {
                applyDeltaPatch(info);
            }
            // Download success is tracked only after the rename or combine succeeds; otherwise the
            // catch tracks a failure carrying the exception.
            EventTracker.trackDownloadSuccess(info);
        }catch (Exception e){
            EventTracker.trackDownloadFail(info,null,null,e);
            e.printStackTrace();
            setUpdating(false);
            listener.onFail(appId,
                    info.versionCode,
                    ErrorCode.DOWNLOAD_FAIL.errorCode,
                    e.toString());
        }
    }


    private void logInfo(String msg, Object... obj) {
        // Prepends appId and versionName as the first two format arguments for the two %s in the
        // prefix; logInfo("[x] %s", 5) formats "[FileUpdater] appId: %s, version: %s [x] %s" with
        // appId, versionName and 5. The array always has at least two entries, so formatMessage
        // always calls String.format.
        Object[] globalParams = new Object[obj.length + 2];
        globalParams[0] = appId;
        globalParams[1] = info.versionName;

        for (int i = 2; i < globalParams.length; i++) {
            globalParams[i] = obj[i - 2];
        }

        LogUtil.logInfo(
                "WLQQPlugin",
                formatMessage("[FileUpdater] appId: %s, version: %s " + msg, globalParams)
        );
    }

    private String formatMessage(String msg, Object... args) {
        return args.length == 0 ? msg : String.format(Locale.CHINA, msg, args);
    }

    /**
     * Reads, increments and saves the delta fail count; the key is per target and patch MD5 pair,
     * so a different patch starts again from 0.
     */
    private void saveFailCount(UpdateInfo info) {
        KeyValueStore.getInstance(AppContext.getContext(), "plugin_delta_update_config")
                .putInt(failCountKey(info), getFailCount(info) + 1)
                .save();
    }

    private String failCountKey(UpdateInfo info) {
        return info.getMd5() + "_" + info.getPatchMd5() + "_fail_count";
    }

    private int getFailCount(UpdateInfo info) {
        return KeyValueStore.getInstance(AppContext.getContext(), "plugin_delta_update_config")
                .getInt(failCountKey(info), 0);
    }
}
