/*
 * Downloads one update package and prepares it for install, either by fetching the whole package
 * or by fetching a bsdiff patch and combining it with the local file. startUpdate makes the
 * decision on a background task. A verified install copy or a downloaded package finishes at once.
 * Otherwise stale files are cleared and a delta or full download is started, with this object as
 * the DownloadListener. The download callbacks then combine or copy the file and report through
 * UpdateCallback. The updating flag, guarded by lock, blocks a second start until finishUpdate, a
 * failure path or cancel clears it.
 */
package com.solnorix.clientupdate2.update;

import android.content.Context;
import android.text.TextUtils;

import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.clientupdate.R;
import com.solnorix.clientupdate.UpdateConfig;
import com.solnorix.clientupdate.UpdateHook;
import com.solnorix.clientupdate.UpdateManager;
import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.clientupdate2.analytics.UpdateTracker;
import com.solnorix.downloader.DownloadManager;
import com.solnorix.downloader.provider.DownloadInfo;
import com.solnorix.downloader.task.DownloadListener;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.encrypt.Md5Utils;
import com.solnorix.utils.io.thirdparty.FileCopyUtils;
import com.solnorix.utils.text.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class FileUpdater implements DownloadListener {

    private final Context context;
    private final UpdateCallback listener;
    private final UpdateInfo updateInfo;

    /**
     * Guards only the updating flag. The worker steps lock on the instance itself instead, so
     * isUpdating never waits behind file work.
     */
    private final Object lock;
    /**
     * True from an accepted startUpdate until finishUpdate, a failure path or cancel clears it. It
     * stays true while a download is running.
     */
    private boolean updating;

    /**
     * Working directory where the package and the patch are stored with their MD5 as the file
     * name. clearUselessFiles deletes any other regular file here.
     */
    private final String updateDir;
    /**
     * Final location for the verified package. copyFileForInstall replaces whatever is already
     * there.
     */
    private final String installFilePath;
    private final String packageName;

    public FileUpdater(Context context, UpdateInfo updateInfo, String destDir, String installFilePath, UpdateCallback listener) {
        this.context = context;
        updateDir = destDir;
        this.installFilePath = installFilePath;
        this.packageName = context.getPackageName();
        this.updateInfo = updateInfo;
        this.listener = listener;
        lock = new Object();
    }

    /**
     * Writes straight into the held UpdateInfo, so every later callback sees the changed value
     * too.
     */
    public void setSilent(boolean silent) {
        this.updateInfo.silent = silent;
    }

    /**
     * Returns at once when an update is already marked as running. Otherwise it sets the flag
     * under lock and does the file work on a background task.
     */
    public void startUpdate() {
        synchronized (lock) {
            if (updating) {
                logInfo("[doUpdateAsync] IGNORE, is updating");
                return;
            } else {
                logInfo("[doUpdateAsync] START");
                updating = true;
            }
        }

        // Any exception from the steps below ends in the catch, which clears the flag and calls
        // onFail with a null message. This includes the RuntimeExceptions thrown on MD5, copy or
        // delete failures.
        final UpdateInfo info = this.updateInfo;
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                synchronized (FileUpdater.this) {
                    try {
                        // Checks go from most to least finished: install copy, then downloaded
                        // package, then a new download. A started download completes later in
                        // onSuccess or onFail, not here.
                        if (hasCopiedToInstall()) {
                            finishUpdate(info, null);
                        } else if (hasDownloaded()) {
                            copyFileForInstall(info);
                            finishUpdate(info, null);
                        } else {
                            // Stale files are removed before the delta or full choice, but files
                            // named by the current package or patch MD5 are kept.
                            clearUselessFiles(info);
                            if (canDeltaUpdate(info)) {
                                doDeltaUpdate(info);
                            } else {
                                doFullUpdate(info);
                            }
                        }
                    } catch (Exception e) {
                        setUpdating(false);
                        e.printStackTrace();
                        logInfo("[doUpdateAsync] exception: %s", e.toString());
                        listener.onFail(info, null, e, null);
                    }
                }
            }
        });
    }

    private void setUpdating(boolean updating) {
        synchronized (lock) {
            this.updating = updating;
        }
    }

    /**
     * True only if the install copy has the expected size and MD5. A wrong copy is deleted inside
     * verifyFileOrDelete.
     */
    private boolean hasCopiedToInstall() throws Exception {
        logInfo("[hasCopiedToInstall] START");

        boolean fileExists = verifyFileOrDelete(new File(installFilePath)
                        .getAbsolutePath(),
                updateInfo.getPackageSize(), updateInfo.getMd5());

        logInfo("[hasCopiedToInstall] file exists: %s", fileExists);
        return fileExists;
    }

    /**
     * Same check for the full package, stored in updateDir under its MD5.
     */
    private boolean hasDownloaded() throws Exception {
        logInfo("[hasDownloaded] START");

        boolean fileExists = verifyFileOrDelete(new File(updateDir, updateInfo.getMd5()).getAbsolutePath(),
                updateInfo.getPackageSize(), updateInfo.getMd5());
        logInfo("[hasDownloaded] file exists: %s", fileExists);
        return fileExists;
    }

    /**
     * Deletes every regular file in updateDir whose name matches neither the package MD5 nor the
     * patch MD5, ignoring case; folders are left alone. listFiles returns null when the directory
     * is missing or unreadable, which is why the loop is guarded.
     */
    private void clearUselessFiles(final UpdateInfo info) {

        logInfo("[clearUselessFile] START");
        File[] files = new File(updateDir)
                .listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        boolean result = true;

                        // filter out folder
                        if (file.isDirectory()) {
                            result = false;
                        }
                        // filter out currentTask file which is not start download yet
                        else if (null != info) {
                            String apkFileName = file.getName();

                            if (apkFileName.equalsIgnoreCase(info.getMd5())
                                    || apkFileName.equalsIgnoreCase(info.getPatchMd5())) {
                                result = false;
                            }
                        }
                        return result;
                    }
                });

        if (files != null) {
            for (File file : files) {
                logInfo("[clearUselessFile] remove file: %s, success: %s",
                        file, file.delete());
            }
        }
    }

    /**
     * Tests the conditions in order and stops at the first that fails, writing its text to
     * reasonOfUnSupportPatch. A delta update needs delta enabled, a handler whose shouldSkipCheck
     * returns true, a bsdiff patch with an MD5, fewer than 3 failed combines, no full package in
     * updateDir, and an existing local source file.
     */
    private boolean canDeltaUpdate(UpdateInfo info) {

        boolean result = false;
        if (UpdateConfig.isDeltaUpdateDisabled()) {
            info.reasonOfUnSupportPatch = "disable delta update";
            logInfo("[UnSupportDeltaUpdate] disable delta update");
        } else {
            UpdateHook delegate = UpdateManager.getHandler();
            if (delegate == null || !delegate.shouldSkipCheck()) {
                info.reasonOfUnSupportPatch = "no diff util";
                logInfo("[UnSupportDeltaUpdate] no diff util");
            } else if (TextUtils.isEmpty(info.patchAlgorithm)) {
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
            } else if (getPatchFailCount(info) >= 3) {
                logInfo("[UnSupportDeltaUpdate] beyond retry limit count: %s", 3);
                info.reasonOfUnSupportPatch = "beyond retry limit count";
            } else if (new File(updateDir, info.getMd5()).exists()) {
                logInfo("[UnSupportDeltaUpdate] has started full update");
                info.reasonOfUnSupportPatch = "has started full update";
            } else if (TextUtils.isEmpty(info.localPath)
                    || !new File(info.localPath).exists()) {
                logInfo("[UnSupportDeltaUpdate] no local file");
                info.reasonOfUnSupportPatch = "src file miss";
            } else {
                result = true;

                // For push updates the patch must also match the local file. baseMd5 must be
                // present and equal localMd5; if not, result becomes false and no reason is
                // recorded.
                if (info.isPushUpdate) {
                    if (StringUtils.isEmpty(info.baseMd5)) {
                        result = false;
                        logInfo("[UnSupportDeltaUpdate] no baseMd5");
                    } else if (!info.baseMd5.equalsIgnoreCase(info.localMd5)) {
                        result = false;
                        logInfo("[UnSupportDeltaUpdate] baseMd5 localMd5 not match");
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads the persisted count, which is 0 when nothing was stored.
     */
    private int getPatchFailCount(UpdateInfo info) {
        return UpdateConfig.readIntConfig(getPatchFailKey(info), 0);
    }

    /**
     * One key per package and patch pair. For example, MD5 abc with patch MD5 def gives
     * abc_def_patch_fail_count, so a new patch starts counting from zero.
     */
    private String getPatchFailKey(UpdateInfo info) {
        return info.getMd5() + "_" + info.getPatchMd5() + "_patch_fail_count";
    }

    private void increasePatchFailCount(UpdateInfo info) {
        UpdateConfig.writeIntConfig(getPatchFailKey(info), getPatchFailCount(info) + 1);
    }

    /**
     * If the patch is already downloaded and verified, it is combined and the update finishes now.
     * Otherwise a download is queued and its result arrives in onSuccess or onFail.
     */
    private synchronized void doDeltaUpdate(UpdateInfo info) throws Exception {
        logInfo("[doDeltaUpdate] START");

        boolean patchDownloaded = verifyFileOrDelete(new File(updateDir,
                        info.getPatchMd5()).getAbsolutePath(), info.patchSize,
                info.getPatchMd5());
        if (patchDownloaded) {
            onDeltaPatchReady(info);
            finishUpdate(info, null);
        } else {
            logInfo("[doDeltaUpdate] START DOWNLOAD");
            DownloadManager.Request request = new DownloadManager.Request();
            request.setUri(info.patchUrl);
            request.setTag("app_update");
            request.setFilePath(new File(updateDir, info.getPatchMd5()).getAbsolutePath());
            request.setSize(info.patchSize);
            request.setMd5(info.getPatchMd5());

            if (!DownloadManager.getInstance().isDownloading(info.getUrl())) {
                updateInfo.fullUpdate = false;
                UpdateConfig.setDownloadCount(info, UpdateConfig.getDownloadCount(info, 0) + 1);
                UpdateTracker.reportDownloadStart(info);
            }

            // This object is the listener, so start, progress and completion come back through the
            // DownloadListener methods below.
            DownloadManager.getInstance().start(request, this);
        }
    }

    /**
     * Combines the patch into the full package in updateDir, then copies that package to the
     * install path. Either step throws when the MD5 does not match.
     */
    private synchronized void onDeltaPatchReady(UpdateInfo updateInfo)
            throws Exception {
        logInfo("[onDeltaPatchPrepared]");

        combinePatch(updateInfo);
        copyFileForInstall(updateInfo);
    }

    /**
     * The flag is cleared before the listener runs, so a listener that calls startUpdate again is
     * accepted.
     */
    private void finishUpdate(UpdateInfo info, DownloadInfo downloadInfo) {
        setUpdating(false);
        listener.onComplete(info, downloadInfo);
    }

    /**
     * Any old target is removed first, so the MD5 check after onStatus judges only the file
     * written in this call.
     */
    private synchronized void combinePatch(UpdateInfo info) throws Exception {
        listener.onCombineStart(info, null);

        logInfo("[combine] START");

        File targetFile = new File(updateDir, info.getMd5());

        if (targetFile.exists() && !targetFile.delete()) {
            logInfo("[combine] fail to remove targetFile: " + targetFile);
        }

        UpdateHook updateDelegate = UpdateManager.getHandler();
        if (updateDelegate == null) {
            throw new RuntimeException("updateDelegate must not be null");
        }

        // Passes the local source, the patch path and the target path. Success is judged only by
        // the MD5 of the target afterwards.
        updateDelegate.onStatus(info.localPath,
                new File(updateDir, info.getPatchMd5()).getAbsolutePath(),
                targetFile.getAbsolutePath());

        boolean patchSuccess = info.getMd5().equalsIgnoreCase(
                Md5Utils.getFileMd5(targetFile.getAbsolutePath()));

        logInfo("[combine] %s", patchSuccess ? "SUCCESS" : "FAIL");
        if (patchSuccess) {
            listener.onCombineSuccess(info, null);
        } else {
            // A mismatch counts toward the limit of 3 in canDeltaUpdate. The bad file is deleted
            // so that its presence does not block the next delta attempt. The thrown exception
            // reaches the caller's catch, which reports onFail.
            increasePatchFailCount(info);

            if (!targetFile.delete()) {
                logInfo("[combine] fail to remove bad targetFile: " + targetFile);
            }
            listener.onCombineFail(info, null);
            throw new RuntimeException("combine patch error");
        }
    }

    /**
     * Same flow as doDeltaUpdate, but for the whole package. A verified file is copied and
     * finished at once; otherwise the package URL is downloaded into updateDir under its MD5.
     */
    private void doFullUpdate(UpdateInfo info) throws Exception {
        logInfo("[doFullUpdate] START");

        boolean packageDownloaded = verifyFileOrDelete(new File(updateDir,
                        info.getMd5()).getAbsolutePath(),
                info.getPackageSize(), info.getMd5());
        if (packageDownloaded) {
            logInfo("[doFullUpdate] file already exists");
            prepareFullInstall(info);
            finishUpdate(info, null);
        } else {
            logInfo("[doFullUpdate] start download");
            DownloadManager.Request request = new DownloadManager.Request();
            request.setUri(info.getUrl());
            request.setTag("app_update");
            request.setFilePath(new File(updateDir, info.getMd5()).getAbsolutePath());
            request.setSize(info.getPackageSize());
            request.setMd5(info.getMd5());

            // Counting and the start report are skipped when the package URL is already
            // downloading, so a repeated start does not count the same download twice.
            if (!DownloadManager.getInstance().isDownloading(info.getUrl())) {
                info.fullUpdate = true;
                UpdateConfig.setDownloadCount(info, UpdateConfig.getDownloadCount(info, 0) + 1);
                UpdateTracker.reportDownloadStart(info);
            }

            DownloadManager.getInstance().start(request, this);
        }
    }

    private void prepareFullInstall(UpdateInfo updateInfo) throws Exception {
        copyFileForInstall(updateInfo);
    }

    /**
     * Returns true only for an existing file of exactly size bytes whose MD5 matches, ignoring
     * case. A longer file or a wrong MD5 is deleted, and a failed delete throws. A shorter file is
     * left in place and gives false. Example with size 100: a 120-byte file is deleted, a 100-byte
     * file is checked by MD5, a 60-byte file is kept.
     */
    private boolean verifyFileOrDelete(String filePath, long size, String md5) throws Exception {
        boolean fileExists = false;

        File file = new File(filePath);

        if (file.exists()) {
            if (file.length() > size) {
                if (file.delete()) {
                    logInfo("[verifyFileOrDelete] length not match, delete error file: " + file.getName());
                } else {
                    throw new RuntimeException("can not delete file");

                }
            } else if (file.length() == size) {
                String fileMd5 = Md5Utils.getFileMd5(file.getAbsolutePath());
                if (md5.equalsIgnoreCase(fileMd5)) {
                    fileExists = true;
                } else {
                    if (file.delete()) {
                        logInfo("[verifyFileOrDelete] md5 not match, delete error file: " + file.getName());
                    } else {
                        throw new RuntimeException("can not delete file");
                    }
                }
            }
        }
        return fileExists;
    }

    /**
     * Replaces the install file with a copy of the package from updateDir and throws unless the
     * copy's MD5 matches. A missing parent directory is created first.
     */
    private synchronized void copyFileForInstall(UpdateInfo info) throws Exception {
        logInfo("[copyFileForInstall] START");

        File targetFile = new File(installFilePath);
        // delete also returns false when there was no file to remove, so a failure here is only
        // logged.
        if (!targetFile.delete()) {
            logInfo("[copyFileForInstall] fail to remove targetFile: " + targetFile);
        }

        File parentFile = targetFile.getParentFile();
        if (parentFile.exists()) {
            if (!parentFile.isDirectory() && !parentFile.delete()) {
                logInfo("[copyFileForInstall] fail to remove targetParentFile: " + parentFile);
            }
        } else if (!parentFile.mkdirs()) {
            throw new RuntimeException("[copyFileForInstall] fail to create dir: " + parentFile);
        }

        File packageFile = new File(updateDir, info.getMd5());
        FileCopyUtils.copyFile(packageFile, targetFile);

        boolean copySuccess = info.getMd5().equalsIgnoreCase(
                Md5Utils.getFileMd5(targetFile.getAbsolutePath()));

        logInfo("[copyFileForInstall] %s", copySuccess ? "SUCCESS" : "FAIL: " );

        if (!copySuccess) {
            throw new RuntimeException("copy file success, but md5 verify fails");
        }
    }

    /**
     * Relies on UpdateInfo.equals; a null argument never matches.
     */
    public boolean isSameUpdate(UpdateInfo updateInfo) {
        return updateInfo != null && updateInfo.equals(this.updateInfo);
    }

    public boolean isUpdating() {
        synchronized (lock) {
            return updating;
        }
    }

    /**
     * Only the receive count is taken from a matching info; all other fields of the held info stay
     * unchanged.
     */
    public void updateReceiveCount(UpdateInfo updateInfo) {
        if (isSameUpdate(updateInfo)) {
            this.updateInfo.receiveCount = updateInfo.receiveCount;
        }
    }

    /**
     * Stops listening, then deletes the package download and, if a patch URL is set, the patch
     * download, and finally clears the flag.
     */
    public void cancel() {
        DownloadManager.getInstance().unregisterListener(this);
        DownloadManager.getInstance().delete(updateInfo.getUrl(), false);
        if (!TextUtils.isEmpty(updateInfo.patchUrl)) {
            DownloadManager.getInstance().delete(updateInfo.patchUrl, false);
        }
        setUpdating(false);
    }

    //下载回调

    @Override
    public void onPending(DownloadInfo downloadInfo) {
    }

    @Override
    public void onStart(DownloadInfo downloadInfo) {
        logInfo("[download] START");
        listener.onStart(updateInfo, downloadInfo);
    }

    @Override
    public void onStep(DownloadInfo downloadInfo) {
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo) {
        logInfo("[download] PROGRESS, downloaded: %s, total: %s", downloadInfo.getProgress(), downloadInfo.getSize());
        listener.onProgress(updateInfo, downloadInfo.getProgress(), downloadInfo.getSize(), downloadInfo);
    }

    @Override
    public void onPause(DownloadInfo downloadInfo) {
        listener.onPause(updateInfo, downloadInfo);
    }

    /**
     * The finished download counts as the full package when its URI equals the package URL. Any
     * other success is treated as the patch.
     */
    @Override
    public void onSuccess(DownloadInfo downloadInfo) {
        logInfo("[download] SUCCESS");

        try {
            boolean isFullUpdate = downloadInfo != null && TextUtils.equals(downloadInfo.getUri(), updateInfo.getUrl());
            if (isFullUpdate) {
                prepareFullInstall(updateInfo);
            } else {
                onDeltaPatchReady(updateInfo);
            }
            finishUpdate(updateInfo, downloadInfo);
            UpdateTracker.reportDownloadSuccess(updateInfo);
        } catch (Exception e) {
            e.printStackTrace();
            setUpdating(false);
            String downLoadError = downloadInfo == null ? "N/A" : downloadInfo.getError().name();
            UpdateTracker.reportDownloadFail(updateInfo, downLoadError, "fail to copy file", e);
            listener.onFail(updateInfo, context.getString(R.string.tip_unknown_error), e, downloadInfo);
        }
    }

    @Override
    public synchronized void onFail(DownloadInfo downloadInfo) {
        logInfo("[download] FAIL, errorCode: %s, errorMessage: %s", downloadInfo.getError(), downloadInfo.getErrorMsg());
        setUpdating(false);

        String tip = null;

        switch (downloadInfo.getError()) {
            case NO_SD_CARD:
                tip = context.getString(R.string.tip_no_available);
                break;

            case NO_AVAILABLE_STORAGE:
                tip = context.getString(R.string.tip_no_enough_storage);
                break;

            case NO_NETWORK:
                tip = context.getString(R.string.tip_no_network);
                break;

            case VERIFY_FAILED:
                UpdateTracker.reportVerifyFail(updateInfo.getVersionName(), downloadInfo.getMd5(), downloadInfo.getCalculatedMd5());
                tip = context.getString(R.string.tip_verify_file_fail);
                break;

            default:
                tip = context.getString(R.string.tip_unknown_error);
                break;
        }

        UpdateTracker.reportDownloadFail(updateInfo, downloadInfo.getError().name(), downloadInfo.getErrorMsg(), downloadInfo.getThrowable());
        listener.onFail(updateInfo, tip, downloadInfo.getThrowable(), downloadInfo);
    }

    @Override
    public void onDelete(DownloadInfo downloadInfo) {
        listener.onDelete(updateInfo, downloadInfo);
    }

    /**
     * Puts the package name and version name in front of the caller's arguments to fill the two
     * placeholders in the prefix. For example, logInfo("[x] %s", true) is formatted with package,
     * version, true.
     */
    private void logInfo(String format, Object... args) {
        Object[] logArgs = new Object[2 + args.length];
        logArgs[0] = packageName;
        logArgs[1] = updateInfo.getVersionName();
        for (int i = 2; i < logArgs.length; i++) {
            logArgs[i] = args[i - 2];
        }
        LogUtil.logInfo("WLQQClientUpdate", formatLog("[FileUpdater] appId: %s, version: %s " + format, logArgs));
    }

    /**
     * 格式化日志,不使用number和date的语言环境,保证在不同的国家日志格式相同.
     *
     * @param format 日志内容格式
     * @param args   日志内容参数
     * @return 格式化后的日志
     */
    private String formatLog(String format, Object... args) {
        return args.length == 0 ? format : String.format(Locale.CHINA, format, args);
    }

}
