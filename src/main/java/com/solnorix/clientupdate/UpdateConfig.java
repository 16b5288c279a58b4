/*
 * Prepares a copy of the installed APK with its channel data stripped, gathers app, device and
 * provider details into an AppInfo2 for update requests, and stores per-update counters and
 * timestamps. buildAppInfo calls getPackagePath, so building the info may copy the whole APK on
 * the calling thread. The per-update getters and setters derive keys from the update's md5 and go
 * through the four read and write helpers, which all open the same named KeyValueStore.
 * isDeltaUpdateDisabled reads only the online config flag.
 */
package com.solnorix.clientupdate;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.crash.CrashReporter;
import com.solnorix.clientupdate.bean.AppInfo2;
import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.clientupdate2.analytics.UpdateTracker;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppVersion;
import com.solnorix.utils.ChannelUtils;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.SignatureUtils2;
import com.solnorix.utils.encrypt.Md5Utils;
import com.solnorix.utils.io.KeyValueStore;
import com.solnorix.utils.io.thirdparty.FileCopyUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/**
 * 更新配置
 */
public final class UpdateConfig {

    private static final String LOG_TAG = "UpdateConfig";

    /**
     * 根据apk文件生成一个不带渠道信息的安装包
     *
     * @return 失败时返回null
     */
    public static String getPackagePath(final Context context) {

        // path stays null on every failure branch and is set only once a channel-free file exists
        // under its final name.
        String path = null;
        UpdateTracker.reportPrepareApk("start");
        LogUtil.logInfo(LOG_TAG, "[getPackagePath] start");
        final String sourceFilePath = context.getPackageResourcePath();
        if (TextUtils.isEmpty(sourceFilePath)) {
            // 未获取到文件路径
            UpdateTracker.reportPrepareApk("src apk not access");
            LogUtil.logDebug(LOG_TAG, "[getPackagePath] can not access src apk");
            return path;
        }

        // This md5 from Md5Utils prefixes every output name, so a different value clears the old
        // files below.
        final String md5 = Md5Utils.md5(sourceFilePath);

        if (TextUtils.isEmpty(md5)) {
            // 计算md5失败
            UpdateTracker.reportPrepareApk("calculate md5 fail");
            LogUtil.logDebug(LOG_TAG, "[getPackagePath] fail to calculate md5 for file: " + sourceFilePath);
            return path;
        }

        File directory = new File(context.getFilesDir(), "apk_without_channel_info");
        directory.mkdirs();
        // 过期文件删除
        directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (!file.getName().startsWith(md5) && !file.delete()) {
                    LogUtil.logDebug(LOG_TAG, "[getPackagePath] fail to delete expired file: "
                            + file.getAbsolutePath());
                }
                return false;
            }
        });
        // Example: md5 "abc" gives abc_without_chanel.apk; if that file exists an earlier call
        // finished, so it is reused without copying.
        File targetFile = new File(directory, md5 + "_without_chanel.apk");

        File chanelFile;
        if (targetFile.exists()) {
            // 已存在去除渠道信息的文件
            path = targetFile.getAbsolutePath();
            UpdateTracker.reportPrepareApk("exist success");
            LogUtil.logInfo(LOG_TAG, "[getPackagePath] success: " + targetFile.getAbsolutePath());
        } else {
            // 新建不带渠道信息的文件
            chanelFile = new File(directory, md5 + "_without_chanel.apk.tmp");
            // A leftover temp file from an interrupted run with the same md5 is removed before
            // copying.
            if (chanelFile.exists() && !chanelFile.delete()) {
                LogUtil.logDebug(LOG_TAG, "[getPackagePath] fail to delete temp file: " + chanelFile
                        .getAbsolutePath());
            }
            File sourceFile = new File(sourceFilePath);
            // Work happens on the .tmp name, so a failed copy or channel removal never leaves a
            // file under the final name that a later call would treat as finished.
            try {
                // copy文件
                FileCopyUtils.copy(sourceFile, chanelFile);
            } catch (IOException e) {
                e.printStackTrace();
                UpdateTracker.reportPrepareApk("copy src apk fail");
                CrashReporter.reportException(e);
                LogUtil.logDebug(LOG_TAG, "[getPackagePath] fail to copy file to: " + chanelFile
                        .getAbsolutePath());
                return path;
            }
            // removeChannelInfo edits the copy in place; a false result and an IOException both
            // return null and leave the .tmp for the next call to delete.
            try {
                // 去除渠道信息
                if (!ChannelUtils.removeChannelInfo(chanelFile)) {
                    UpdateTracker.reportPrepareApk("erase channel fail");
                    LogUtil.logDebug(LOG_TAG, "[getPackagePath] fail to erase market");
                    return path;
                }
            } catch (IOException e) {
                e.printStackTrace();
                UpdateTracker.reportPrepareApk("erase channel exception");
                CrashReporter.reportException(e);
                LogUtil.logDebug(LOG_TAG, "[getPackagePath] fail to erase market, exception: " + e);
                return path;
            }
            // 将新文件重命名

            File finalFile = new File(directory, md5 + "_without_chanel.apk");
            // Rename is the last step, so the final name appears only after channel removal
            // succeeded; on failure null is returned and the .tmp remains.
            if (chanelFile.renameTo(finalFile)) {
                path = finalFile.getAbsolutePath();
                UpdateTracker.reportPrepareApk("success");
                LogUtil.logInfo(LOG_TAG, "[getPackagePath] success: " + finalFile.getAbsolutePath());
            } else {
                UpdateTracker.reportPrepareApk("rename fail");
                LogUtil.logDebug(LOG_TAG, "[getPackagePath] fail to rename file:" + chanelFile
                        .getAbsolutePath());
            }


        }
        return path;
    }

    /**
     * md5 falls back to the marker "no_package" when no channel-free copy was produced, and to
     * "fail_md5" when Md5Utils returns empty for its path.
     */
    public static AppInfo2 buildAppInfo(Context context, String appKey) {
        AppInfo2 appInfo = new AppInfo2();
        int versionCode = AppVersion.getVersionCode(context);
        String versionName = AppVersion.getVersionName(context);
        String localApkPath = UpdateConfig.getPackagePath(context);
        String md5;
        if (TextUtils.isEmpty(localApkPath)) {
            md5 = "no_package";
        } else {
            md5 = Md5Utils.md5(localApkPath);
            if (TextUtils.isEmpty(md5)) {
                md5 = "fail_md5";
            }
        }
        String keyStore = SignatureUtils2.getSignatureMd5(context);

        int buildVersionCode = Build.VERSION.SDK_INT;
        String buildVersionName = Build.VERSION.RELEASE;

        appInfo.setLocalApkPath(localApkPath);
        appInfo.setMd5(md5);

        appInfo.setBuildVersionCode(buildVersionCode);
        appInfo.setBuildVersionName(buildVersionName);

        appInfo.setVersionName(versionName);
        appInfo.setVersionCode(versionCode);
        appInfo.setAppKey(appKey);
        appInfo.setKeyStore(keyStore);
        appInfo.setPackageName(context.getPackageName());
        // getProvider never returns null; its fallback returns null for boxed values and 0 for
        // region id.
        AppInfoProvider provider = UpdateManager.getProvider();
        appInfo.setChannel(provider.getChannel());
        Integer domainId = provider.getDomainId();
        // Boxed provider values are copied only when present, so a null domain id or uid leaves
        // the field at 0; e.g. domain id 7 becomes 7L.
        if (domainId != null) {
            appInfo.setDomainId((long) domainId.intValue());
        }
        appInfo.setModel(provider.getModel());
        Long uid = provider.getUid();
        if (uid != null) {
            appInfo.setUid(uid.longValue());
        }
        appInfo.setRegionId(provider.getRegionId());
        appInfo.setLatitude(provider.getLatitude());
        appInfo.setLongitude(provider.getLongitude());

        return appInfo;
    }

    /**
     * Keys join the update's md5 and a suffix, e.g. md5 "abc" gives "abc_enabled_time", so a
     * package with another md5 starts from defaultValue. A null md5 yields keys starting with
     * "null", shared by all such updates.
     */
    public static long getEnabledTime(UpdateInfo updateInfo, long defaultValue) {
        return readLongConfig(updateInfo.getMd5() + "_enabled_time", defaultValue);
    }

    public static void setEnabledTime(UpdateInfo updateInfo, long value) {
        writeLongConfig(updateInfo.getMd5() + "_enabled_time", value);
    }

    public static long getReceiveTime(UpdateInfo updateInfo, long defaultValue) {
        return readLongConfig(updateInfo.getMd5() + "_receive_time", defaultValue);
    }

    public static void setReceiveTime(UpdateInfo updateInfo, long value) {
        writeLongConfig(updateInfo.getMd5() + "_receive_time", value);
    }

    public static int getReceiveCount(UpdateInfo updateInfo, int defaultValue) {
        return readIntConfig(updateInfo.getMd5() + "_receive_count", defaultValue);
    }

    public static void setReceiveCount(UpdateInfo updateInfo, int value) {
        writeIntConfig(updateInfo.getMd5() + "_receive_count", value);
    }

    public static long getDownloadStartTime(UpdateInfo updateInfo, long defaultValue) {
        return readLongConfig(updateInfo.getMd5() + "_download_start_time", defaultValue);
    }

    public static void setDownloadStartTime(UpdateInfo updateInfo, long value) {
        writeLongConfig(updateInfo.getMd5() + "_download_start_time", value);
    }

    public static int getDownloadCount(UpdateInfo updateInfo, int defaultValue) {
        return readIntConfig(updateInfo.getMd5() + "_download_count", defaultValue);
    }

    public static void setDownloadCount(UpdateInfo updateInfo, int value) {
        writeIntConfig(updateInfo.getMd5() + "_download_count", value);
    }

    /**
     * Any non-empty value, even "false" or "0", disables delta updates; only an absent or empty
     * value leaves them on.
     */
    public static boolean isDeltaUpdateDisabled() {
        return !TextUtils.isEmpty(OnlineConfig.getInstance().getValue("client_update_disable_delta_update"));
    }

    /**
     * Every helper reopens the store by name on each call, so all per-update getters and setters
     * share one store and this class keeps no cached state.
     */
    public static long readLongConfig(String key, long defaultValue) {
        KeyValueStore store = KeyValueStore.open(AppContext.getContext(), "verison_update_config");
        return store.getLong(key, defaultValue);
    }

    public static void writeLongConfig(String key, long value) {
        KeyValueStore store = KeyValueStore.open(AppContext.getContext(), "verison_update_config");
        store.putLong(key, value).apply();
    }

    public static int readIntConfig(String key, int defaultValue) {
        KeyValueStore store = KeyValueStore.open(AppContext.getContext(), "verison_update_config");
        return store.getInt(key, defaultValue);
    }

    public static void writeIntConfig(String key, int value) {
        KeyValueStore store = KeyValueStore.open(AppContext.getContext(), "verison_update_config");
        store.putInt(key, value).apply();
    }
}
