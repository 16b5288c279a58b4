/*
 * Checks a server for plugin updates, starts downloads and passes download events on to registered
 * listeners. checkUpdateAndDownload builds one AppInfo per plugin from the local file, the device,
 * the config and usage stats. It sends them through CheckUpdateHttpTask using the requester set by
 * setUpdateRequester. Then, for each plugin, it either reports no update or registers the listener
 * and asks ApkManager to download. ApkManager reports back through this object's onStart,
 * onProgress, onSuccess and onFail, which forward to listeners under lock. setConfig must be
 * called before any check, because config is used without a null test. getPluginInfo returns the
 * newer of the bundled asset APK and the latest downloaded APK.
 */
package com.solnorix.plugin.sdk.plugincenter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.solnorix.plugin.sdk.ErrorCode;
import com.solnorix.plugin.sdk.apkmanager.ApkManager;
import com.solnorix.plugin.sdk.apkmanager.callback.UpdateCallback;
import com.solnorix.plugin.sdk.apkmanager.callback.UpdateCallback2;
import com.solnorix.plugin.sdk.apkmanager.repository.ApkRepository;
import com.solnorix.plugin.sdk.apkmanager.repository.UpdateListener;
import com.solnorix.plugin.sdk.apkmanager.versioncheck.AppInfo;
import com.solnorix.plugin.sdk.apkmanager.versioncheck.CheckUpdateHttpTask;
import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.plugin.sdk.model.PluginError;
import com.solnorix.plugin.sdk.model.PluginInfo;
import com.solnorix.plugin.sdk.pm.BasePackageManager;
import com.solnorix.plugin.sdk.pm.UsageStats;
import com.solnorix.plugin.sdk.pm.UsageStatsManager;
import com.solnorix.plugin.sdk.utils.VersionUtils;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppVersion;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.encrypt.EncryptUtil;
import com.solnorix.utils.network.DeviceNetwork;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PluginCenter implements UpdateListener, PluginUpdateChecker {
    private static final String TAG = "WLQQPlugin";

    private final Context context = AppContext.getContext();
    private final BasePackageManager pluginManager;
    private final ApkManager apkManager;
    private final AssetsPluginApkManager assetsManager;

    private UpdateCallback<List<UpdateInfo>> updateRequester;
    private PluginCenterConfig config;

    /**
     * Per-package listener sets; these, like globalListeners, are touched only while holding lock.
     */
    private final Map<String, Set<UpdateListener>> listenersByPackage;
    /**
     * Listeners in this set are dropped from every package after their first onSuccess or onFail.
     */
    private final Set<UpdateListener> globalListeners;

    private final Object lock;

    public PluginCenter(BasePackageManager pluginManager) {
        // Downloaded APKs live under the app's files directory, in apk_plugin_center.
        this.apkManager = new ApkManager(getPluginDir().getAbsolutePath());
        this.assetsManager = new AssetsPluginApkManager(AppContext.getContext());
        this.pluginManager = pluginManager;

        lock = new Object();
        listenersByPackage = new HashMap<>();
        globalListeners = new HashSet<>();
    }

    private static void log(String format, Object... args) {
        LogUtil.logInfo(TAG, format("[PluginCenter] " + format, args));
    }

    /**
     * The format is applied only when there are args, so a message with a literal % and no args is
     * logged unchanged.
     */
    private static String format(String format, Object... args) {
        if (args.length != 0) {
            return String.format(Locale.CHINA, format, args);
        }
        return format;
    }

    private File getPluginDir() {
        return new File(AppContext.getContext().getFilesDir(), "apk_plugin_center");
    }

    public void setUpdateRequester(UpdateCallback<List<UpdateInfo>> updateRequester) {
        this.updateRequester = updateRequester;
    }

    public void setConfig(PluginCenterConfig config) {
        this.config = config;
    }

    /**
     * Needs a non-null config. The local file's md5 and path are sent when the installed package
     * file exists; otherwise md5 is "unknown" and localPath is left unset.
     */
    private AppInfo buildAppInfo(String packageName, String versionName, int versionCode) {
        AppInfo appInfo = new AppInfo();
        appInfo.appId = toAppId(packageName);
        appInfo.packageName = packageName;
        appInfo.versionName = versionName;
        appInfo.versionCode = versionCode;
        appInfo.parentAppKey = config.getParentAppKey();
        appInfo.parentVersionCode = AppVersion.getVersionCode(context);
        appInfo.parentVersionName = AppVersion.getVersionName(context);
        appInfo.keyStore = "YOUR_KEYSTORE_MD5";

        File localPackage = pluginManager.getPackageFile(packageName);
        if (localPackage != null && localPackage.exists()) {
            appInfo.md5 = EncryptUtil.md5(localPackage.getAbsolutePath());
            appInfo.localPath = localPackage.getAbsolutePath();
        } else {
            appInfo.md5 = "unknown";
        }

        appInfo.buildVersionCode = Build.VERSION.SDK_INT;
        appInfo.buildVersionName = Build.VERSION.RELEASE;

        // Domain id and uid are copied only when non-null, so otherwise AppInfo keeps its own
        // defaults.
        if (config.getDomainId() != null) {
            appInfo.domainId = config.getDomainId();
        }

        if (config.getUid() != null) {
            appInfo.uid = config.getUid();
        }

        appInfo.regionId = config.getRegionId();
        appInfo.model = Build.MODEL + "@" + Build.MANUFACTURER;
        appInfo.channel = config.getAppKey();
        appInfo.longitude = config.getLongitude();
        appInfo.latitude = config.getLatitude();

        // Recent usage of the plugin (last use, launches and active days in the last week) is
        // added to the request.
        UsageStats usageStats = UsageStatsManager.getInstance().getUsageStats(context, packageName);
        appInfo.lastTimeUsed = usageStats.getLastTimeUsed();
        appInfo.launchCountInLastWeek = usageStats.getLaunchCountInLastWeek();
        appInfo.activeDayCountInLastWeek = usageStats.getActiveDayCountInLastWeek();

        return appInfo;
    }

    /**
     * Every failure before the HTTP call is reported once per plugin with version code 0. A null
     * listener gets nothing.
     */
    @Override
    public void checkUpdateAndDownload(final List<PluginInfo> plugins, final UpdateListener listener, final boolean forceUpdate) {
        // check network
        if (!DeviceNetwork.isNetworkConnected(AppContext.getContext())) {
            // Failures found before the request report version code 0 for each plugin in the list.
            if (listener != null) {
                for (PluginInfo plugin : plugins) {
                    listener.onFail(plugin.packageName,
                            0,
                            ErrorCode.NETWORK_UN_AVAILABLE.errorCode,
                            ErrorCode.NETWORK_UN_AVAILABLE.errorMsg);
                }
            }
            return;
        }

        // check requester
        if (updateRequester == null) {
            if (listener != null) {
                for (PluginInfo plugin : plugins) {
                    listener.onFail(plugin.packageName,
                            0,
                            ErrorCode.REQUESTER_NOT_SET.errorCode,
                            ErrorCode.REQUESTER_NOT_SET.errorMsg);
                }
            }
            return;
        }

        // prepare update info
        List<AppInfo> appInfos = new ArrayList<>();
        // One AppInfo per plugin, in the same order; the success callback reads them back to fill
        // in local fields.
        for (PluginInfo plugin : plugins) {
            log("[checkUpdateAndDownload] START, %s, version: %s", plugin.packageName, plugin.versionName);
            appInfos.add(buildAppInfo(plugin.packageName, plugin.versionName, plugin.versionCode));
        }

        new CheckUpdateHttpTask().execute(
                appInfos,
                config.getCheckAppInfos(),
                config.getCheckPackageNames(),
                updateRequester,
                new UpdateCallback2<List<UpdateInfo>>() {
                    @Override
                    public void onSuccess(List<UpdateInfo> updateInfoList) {
                        // A null result is treated as empty. Each plugin then has no matching
                        // entry and takes the download branch below with a null updateInfo.
                        if (updateInfoList == null) {
                            updateInfoList = new ArrayList<>();
                        }

                        for (PluginInfo plugin : plugins) {
                            // find update info
                            UpdateInfo updateInfo = null;
                            // The first server entry with the same package name is used.
                            for (UpdateInfo tmpUpdateInfo : updateInfoList) {
                                if (TextUtils.equals(plugin.packageName, tmpUpdateInfo.packageName)) {
                                    updateInfo = tmpUpdateInfo;
                                    break;
                                }
                            }

                            // fullfill from client
                            if (updateInfo != null) {
                                // Copies the local md5, path and version into the server entry.
                                // The loop does not stop at a match, so the last AppInfo with that
                                // package name wins.
                                for (AppInfo appInfo : appInfos) {
                                    if (TextUtils.equals(appInfo.packageName, updateInfo.packageName)) {
                                        updateInfo.localMd5 = appInfo.md5;
                                        updateInfo.localPath = appInfo.localPath;
                                        updateInfo.localVersionCode = appInfo.versionCode;
                                        updateInfo.localVersionName = appInfo.versionName;
                                    }
                                }
                            }

                            log("[checkUpdateAndDownload] SUCCESS, %s, version: %s, update-info: %s",
                                    plugin.packageName,
                                    plugin.versionName,
                                    updateInfo);

                            // Reports no update only when an entry exists, it is not required, the
                            // call is not forced, and either auto-download is off or the network
                            // is unavailable. Example: required false, forced false, autoDownload
                            // true, network available gives a download; required true always gives
                            // a download.
                            if (updateInfo != null && !updateInfo.required && !forceUpdate
                                    && (!updateInfo.autoDownload || !DeviceNetwork.isNetworkAvailable(context))) {
                                if (listener != null) {
                                    listener.onFail(plugin.packageName,
                                            0,
                                            ErrorCode.NO_UPDATE_INFO.errorCode,
                                            ErrorCode.NO_UPDATE_INFO.errorMsg);
                                }
                            } else {
                                // update
                                addListener(plugin.packageName, listener, true);
                                // The listener is added as one-time for this package before the
                                // download starts, so it gets this download's events and is then
                                // removed. A null listener is ignored by addListener.
                                apkManager.downloadUpdate(toAppId(plugin.packageName), updateInfo, PluginCenter.this);
                            }
                        }
                    }

                    @Override
                    public void onError(String code, String message, Throwable exception) {
                        // A request failure is reported to the listener once for every plugin,
                        // with the server's code and message.
                        log("[checkUpdateAndDownload] FAIL, error: %s, exception: %s", message, exception);

                        if (listener != null) {
                            for (PluginInfo plugin : plugins) {
                                listener.onFail(plugin.packageName,
                                        0,
                                        code,
                                        message);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Runs only the check, without downloading. Early failures pass a null code to onError, and
     * callback must be non-null; a null server result reaches the callback as an empty list.
     */
    public void checkUpdate(List<PluginInfo> plugins, final UpdateCallback2<List<UpdateInfo>> callback) {
        // check network
        if (!DeviceNetwork.isNetworkConnected(AppContext.getContext())) {
            callback.onError(null, ErrorCode.NETWORK_UN_AVAILABLE.errorMsg, null);
            return;
        }

        // check requester
        if (updateRequester == null) {
            callback.onError(null, "requester is null", null);
            return;
        }

        // prepare update info
        List<AppInfo> appInfos = new ArrayList<>();
        for (PluginInfo plugin : plugins) {
            log("[checkUpdateAndDownload] START, %s, version: %s", plugin.packageName, plugin.versionName);
            appInfos.add(buildAppInfo(plugin.packageName, plugin.versionName, plugin.versionCode));
        }

        new CheckUpdateHttpTask().execute(
                appInfos,
                config.getCheckAppInfos(),
                config.getCheckPackageNames(),
                updateRequester,
                new UpdateCallback2<List<UpdateInfo>>() {
                    @Override
                    public void onSuccess(List<UpdateInfo> result) {
                        callback.onSuccess(result == null ? new ArrayList<UpdateInfo>() : result);
                    }

                    @Override
                    public void onError(String code, String message, Throwable exception) {
                        callback.onError(code, message, exception);
                    }
                });
    }

    public PluginError getPluginInfo(String packageName) {
        PluginError plugin = assetsManager.getPluginInfo(packageName);

        ApkRepository repository = apkManager.getRepository(toAppId(packageName));
        // The code treats Integer.MIN_VALUE as "no downloaded version".
        if (repository != null && repository.getLatestVersionCode() != Integer.MIN_VALUE) {
            File apkFile = repository.getApkFile(repository.getLatestVersionCode());
            if (apkFile != null) {
                PluginError tmp = new PluginError();
                tmp.packageName = packageName;
                tmp.versionCode = repository.getLatestVersionCode();
                tmp.versionName = VersionUtils.toVersionName(tmp.versionCode);
                tmp.uri = Scheme.FILE.wrap(apkFile.getAbsolutePath());

                if (plugin == null || (tmp.versionCode > plugin.versionCode)) {
                    plugin = tmp;
                }
            }
        }

        return plugin;
    }

    /**
     * The app id is the package name itself, which is why deleteVersion can look up the repository
     * by packageName.
     */
    private String toAppId(String packageName) {
        return packageName;
    }

    /**
     * A null argument or a package with no repository is ignored; otherwise that version is marked
     * unavailable in its repository.
     */
    public void deleteVersion(PluginError pluginError) {
        if (pluginError != null) {
            ApkRepository repository = apkManager.getRepository(pluginError.packageName);
            if (repository != null) {
                repository.markUnavailable(pluginError.versionCode);
            }
        }
    }

    public void addListener(final String packageName, UpdateListener listener) {
        addListener(packageName, listener, false);
    }

    /**
     * A null listener is ignored. Sets make a repeated add a no-op. With global set, the listener
     * is also marked for removal after its first success or fail.
     */
    public void addListener(final String packageName, UpdateListener listener, boolean global) {
        if (listener != null) {
            synchronized (lock) {
                if (global) {
                    globalListeners.add(listener);
                }

                Set<UpdateListener> listeners = listenersByPackage.get(packageName);
                if (listeners == null) {
                    listeners = new HashSet<>();
                    listenersByPackage.put(packageName, listeners);
                }

                listeners.add(listener);
            }
        }
    }

    /**
     * Removes the listener from the one-time set and from every package; package entries stay in
     * the map even when their set becomes empty.
     */
    public void removeListener(UpdateListener listener) {
        if (listener != null) {
            synchronized (lock) {
                globalListeners.remove(listener);
                for (Map.Entry<String, Set<UpdateListener>> entry : listenersByPackage.entrySet()) {
                    entry.getValue().remove(listener);
                }
            }
        }
    }

    /**
     * Listeners are called while lock is held, so a listener on another thread that calls
     * addListener or removeListener waits until this loop ends.
     */
    @Override
    public void onStart(String packageName, int versionCode) {
        synchronized (lock) {
            Set<UpdateListener> listeners = listenersByPackage.get(packageName);
            if (listeners != null) {
                for (UpdateListener listener : listeners) {
                    listener.onStart(packageName, versionCode);
                }
            }
        }
    }

    @Override
    public void onProgress(String packageName, int versionCode, long downloaded, long total) {
        synchronized (lock) {
            Set<UpdateListener> listeners = listenersByPackage.get(packageName);
            if (listeners != null) {
                for (UpdateListener listener : listeners) {
                    listener.onProgress(packageName, versionCode, downloaded, total);
                }
            }
        }
    }

    @Override
    public void onSuccess(String packageName, int versionCode) {
        synchronized (lock) {
            Set<UpdateListener> listeners = listenersByPackage.get(packageName);
            if (listeners != null) {
                // The loop runs over a copy because removeListener below changes this same set.
                for (UpdateListener listener : new HashSet<>(listeners)) {
                    // A one-time listener is removed from all packages before it is notified, so
                    // its callback runs after the removal.
                    if (globalListeners.contains(listener)) {
                        // one time use
                        removeListener(listener);
                    }

                    listener.onSuccess(packageName, versionCode);
                }
            }
        }
    }

    @Override
    public void onFail(String packageName, int versionCode, String errCode, String errMsg) {
        synchronized (lock) {
            Set<UpdateListener> listeners = listenersByPackage.get(packageName);
            if (listeners != null) {
                for (UpdateListener listener : new HashSet<>(listeners)) {
                    if (globalListeners.contains(listener)) {
                        // one time use
                        removeListener(listener);
                    }

                    listener.onFail(packageName, versionCode, errCode, errMsg);
                }
            }
        }
    }

    public enum Scheme {
        FILE("file"),
        ASSETS("assets"),
        UNKNOWN("");

        public final String scheme;
        public final String uriPrefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            uriPrefix = scheme + "://";
        }

        /**
         * Tests FILE and ASSETS first; a null URI, or one with neither prefix, gives UNKNOWN.
         */
        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme value : values()) {
                    if (value.belongsTo(uri)) {
                        return value;
                    }
                }
            }

            return UNKNOWN;
        }

        private boolean belongsTo(String uri) {
            return uri.startsWith(uriPrefix);
        }

        public String wrap(String location) {
            return uriPrefix + location;
        }

        public String crop(String uri) {
            // A URI without this scheme's prefix throws instead of returning a wrong substring.
            if (!belongsTo(uri)) {
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
            }

            return uri.substring(uriPrefix.length());
        }
    }
}
