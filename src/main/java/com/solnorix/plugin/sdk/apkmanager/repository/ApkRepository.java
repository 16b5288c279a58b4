/*
 * Keeps, for one app id, a directory of downloaded plugin versions under dirPath/appId, where each
 * version lives in a subdirectory named by its integer version code and counts as complete only
 * once it holds file.apk. Construction creates the directory and prunes complete versions down to
 * the newest keepCount. The update method hands work to a background thread, which under a lock
 * removes stale incomplete directories and drives one FileUpdater for the requested version. The
 * repository registers itself as that updater's listener and forwards each callback to the
 * listener given by the latest update call. Callers read results through getLatestVersionCode and
 * getApkFile, and report broken versions through markUnavailable.
 */
package com.solnorix.plugin.sdk.apkmanager.repository;

import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.plugin.sdk.ErrorCode;
import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.plugin.sdk.track.EventTracker;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.io.thirdparty.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 用于管理插件的仓库
 */
public class ApkRepository implements UpdateListener {

    private final String appId;

    private final File rootDir;

    /**
     * Number of complete versions kept by trimOldVersions; 2 when the two-argument constructor is
     * used.
     */
    private final int keepCount;

    /**
     * Serializes performUpdate so only one thread at a time swaps the updater and listener.
     */
    private final Object lock;

    /**
     * The current update task, replaced whenever a different UpdateInfo arrives and cleared when
     * an update call carries none.
     */
    private FileUpdater updater;

    /**
     * Target for the forwarded callbacks; every performUpdate overwrites it, so later events go to
     * the newest caller's listener.
     */
    private UpdateListener listener;

    public ApkRepository(String appId, String dirPath) throws Exception {
        this(appId, dirPath, 2);
    }

    public ApkRepository(String appId, String dirPath, int keepCount) throws Exception {
        // The app id becomes a subdirectory, so several repositories can share one dirPath.
        File dir = new File(dirPath, appId);
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new RuntimeException(dir.getAbsolutePath() + " must be a directory");
            }
        } else {
            // Throws a RuntimeException when mkdirs reports failure or the directory is still
            // absent afterwards.
            if (!dir.mkdirs() || !dir.exists()) {
                throw new RuntimeException(dir.getAbsolutePath() + " can not be created");
            }
        }

        this.appId = appId;
        this.rootDir = dir;
        this.lock = new Object();

        this.keepCount = keepCount;

        // Pruning runs only here, at construction, not after each successful update.
        trimOldVersions();
    }

    /**
     * 只保留最新的 keepCount 个版本
     */
    private void trimOldVersions() {

        // Only subdirectories that already contain file.apk are candidates, so in-progress
        // downloads are not trimmed here.
        File[] files = rootDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return new File(file, "file.apk").exists();
            }
        });

        if (files != null) {
            List<File> fileList = Arrays.asList(files);
            // Sorts newest first because the comparator subtracts the first code from the second:
            // directories 5, 7, 9 become 9, 7, 5, and with keepCount 2 the loop below deletes 5.
            Collections.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File f, File s) {
                    return compareVersions(f, s);
                }

                public int compareVersions(File f, File s) {
                    return parseVersionCode(s) - parseVersionCode(f);
                }
            });

            // Every entry past index keepCount - 1 is deleted together with its contents; a
            // keepCount of 0 or less removes every complete version.
            for (int i = 0; i < fileList.size(); i++) {
                if (i + 1 > keepCount) {
                    FileUtils.delete(fileList.get(i));
                }
            }
        }
    }

    /**
     * 启动更新，内容都会在子线程里执行
     */
    public void update(final UpdateInfo updateInfo, UpdateListener listener) {
        // Tracking runs on the caller's thread before the work is queued; a null UpdateInfo skips
        // tracking but is still passed on.
        if (updateInfo != null) {
            EventTracker.trackUpdateStep(updateInfo, null);
        }
        // All file system work and the listener swap happen on a background thread, so update
        // returns at once.
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                performUpdate(updateInfo, listener);
            }
        });
    }

    private void performUpdate(final UpdateInfo updateInfo, UpdateListener listener) {
        if (updateInfo != null) {
            EventTracker.trackUpdateStep(updateInfo, "2");
        }
        synchronized (lock) {
            this.listener = listener;

            logInfo("[onUpdate] %s, update-info: %s", appId, updateInfo);

            // A null UpdateInfo means no update target: partial version directories are removed,
            // the listener gets onFail with version -1 and EMPTY_UPDATE_INFO, and any running
            // updater's downloads are cancelled.
            if (updateInfo == null) {
                deleteIncompleteVersions();

                onFail(
                        this.appId,
                        -1,
                        ErrorCode.EMPTY_UPDATE_INFO.errorCode,
                        ErrorCode.EMPTY_UPDATE_INFO.errorMsg
                );

                if (updater != null) {
                    updater.cancel();
                    updater = null;
                }

            } else {
                // An updater for an equal UpdateInfo is reused, so a repeated request does not
                // cancel or restart it; any other target cancels it.
                if (updater != null && !updater.isSameUpdate(updateInfo)) {
                    updater.cancel();
                    updater = null;
                }

                // Clears incomplete directories of other versions before the updater creates or
                // reuses the directory for versionCode.
                deleteVersionsExcept(updateInfo.versionCode);

                if (updater == null) {
                    updater = new FileUpdater(
                            appId,
                            rootDir.getAbsolutePath(),
                            updateInfo,
                            this
                    );
                }

                // Also called on a reused updater; startUpdate ignores the call while that updater
                // is still updating.
                updater.startUpdate();
            }
        }
    }

    private void deleteIncompleteVersions() {

        // The filter is used only for its side effect: it deletes every entry lacking file.apk and
        // returns false, so the listing itself is discarded.
        rootDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (!new File(file, "file.apk").exists()) {
                    FileUtils.delete(file);
                }
                return false;
            }
        });
    }

    private void deleteVersionsExcept(final int versionCode) {

        // Same side-effect filter, but an incomplete directory named after versionCode is kept
        // with its partial files; complete versions are never touched here.
        rootDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (!new File(file, "file.apk").exists() && parseVersionCode(file) != versionCode) {
                    FileUtils.delete(file);
                }
                return false;
            }
        });
    }

    /**
     * Directory names are version codes; a name that is not a decimal int, such as "tmp", yields
     * Integer.MIN_VALUE after the stack trace is printed.
     */
    private int parseVersionCode(File versionFile) {
        String name = versionFile.getName();

        int code = Integer.MIN_VALUE;

        try {
            code = Integer.parseInt(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * @return {@link Integer#MIN_VALUE} if no available version
     */
    public int getLatestVersionCode() {
        File[] files = rootDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return new File(file, "file.apk").exists();
            }
        });

        int code = Integer.MIN_VALUE;

        if (files != null) {
            for (File f : files) {
                int curCode = parseVersionCode(f);
                // getApkFile rebuilds the path from the parsed code, so a directory named "007"
                // counts only if a directory named "7" also holds file.apk.
                if (curCode > code
                        && getApkFile(curCode) != null) {
                    code = curCode;
                }
            }
        }

        return code;
    }

    /**
     * 获取某个版本的file.apk
     */
    public File getApkFile(int versionCode) {
        // Version 12 resolves to rootDir/12/file.apk; a missing file gives null.
        File file = new File(rootDir, versionCode + "/file.apk");
        return !file.exists() ? null : file;
    }

    /**
     * 标记某个版本的APK不可用，标记次数超过上限后删除该版本
     */
    public void markUnavailable(int versionCode) {
        // Counts are kept per app id and version code and start at 0. The first four calls raise
        // the count from 0 to 4; the fifth sees 4, which exceeds 3, and deletes that version's
        // whole directory.
        int count = UnavailableMarkStore.getUnavailableMarkCount(appId, versionCode, 0);

        if (count <= 3) {
            UnavailableMarkStore.setUnavailableMarkCount(appId, versionCode, count + 1);
        } else {
            File apkFile = getApkFile(versionCode);

            if (apkFile != null) {
                // The parent of file.apk is the version directory, so the version drops out of
                // getLatestVersionCode.
                FileUtils.delete(apkFile.getParentFile());
            }
        }
    }

    private static void logInfo(String msg, Object... obj) {
        LogUtil.logInfo("WLQQPlugin", formatMessage("[ApkRepository] " + msg, obj));
    }

    private static String formatMessage(String msg, Object... args) {
        // With no arguments the message is returned as is, so any percent signs in it are not
        // interpreted.
        return args.length == 0 ? msg : String.format(Locale.CHINA, msg, args);
    }

    /**
     * The four callbacks relay FileUpdater events to the listener set by the latest performUpdate
     * and drop them when none is set; they read the field without taking lock.
     */
    @Override
    public void onStart(String appId, int version) {
        if (listener != null) {
            listener.onStart(appId, version);
        }
    }

    @Override
    public void onProgress(String appId, int version, long downloaded, long total) {
        if (listener != null) {
            listener.onProgress(appId, version, downloaded, total);
        }
    }

    @Override
    public void onSuccess(String appId, int version) {
        if (listener != null) {
            listener.onSuccess(appId, version);
        }
    }

    @Override
    public void onFail(String appId, int version, String errorCode, String errorMsg) {
        if (listener != null) {
            listener.onFail(appId, version, errorCode, errorMsg);
        }
    }
}
