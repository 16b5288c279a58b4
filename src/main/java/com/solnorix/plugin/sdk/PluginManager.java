/*
 * Process-wide singleton that initializes the PhantomCore-based plugin runtime and then installs,
 * updates, downloads and starts plugins on background threads. init wires a PhantomPackageManager
 * for installed packages, a PluginCenter for stored and remote versions, and an
 * AutoUpdateStrategy; until it sets the initialized flag, most entry points report
 * SDK_NOT_INITIALIZED or return null. Starting a plugin weighs the installed version, the latest
 * stored version and the required minimum, then starts the installed package, installs a newer
 * stored one, or downloads first; each successful route ends in startBundle. Version tracking runs
 * at most one pass per three minutes and reports a package when its version changes or on a new
 * day.
 */
package com.solnorix.plugin.sdk;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TimingLogger;

import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.crash.CrashReporter;
import com.solnorix.phantom.library.PhantomCore;
import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.plugin.sdk.apkmanager.callback.UpdateCallback;
import com.solnorix.plugin.sdk.apkmanager.callback.UpdateCallback2;
import com.solnorix.plugin.sdk.apkmanager.repository.UpdateListener;
import com.solnorix.plugin.sdk.autoupdate.AutoUpdateStrategy;
import com.solnorix.plugin.sdk.callback.InstallCallback;
import com.solnorix.plugin.sdk.callback.PluginCallback;
import com.solnorix.plugin.sdk.callback.StartCallback;
import com.solnorix.plugin.sdk.listener.CallbackWrapper;
import com.solnorix.plugin.sdk.model.PluginError;
import com.solnorix.plugin.sdk.model.PluginInfo;
import com.solnorix.plugin.sdk.plugincenter.PluginCenter;
import com.solnorix.plugin.sdk.plugincenter.PluginCenterConfig;
import com.solnorix.plugin.sdk.plugincenter.ui.ForceUpdateDialogActivity;
import com.solnorix.plugin.sdk.pm.BasePackageManager;
import com.solnorix.plugin.sdk.pm.PhantomPackageManager;
import com.solnorix.plugin.sdk.track.EventTracker;
import com.solnorix.plugin.sdk.utils.VersionUtils;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.DeviceIdHelper;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.ThreadUtils;
import com.solnorix.utils.date.DateFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 插件管理器
 *
 * <ul>
 * <li>安装和启动插件</li>
 * <li>检查插件的版本并更新</li>
 * </ul>
 */
public final class PluginManager implements com.solnorix.phantom.library.a_2 {

    private static final String TAG = "WLQQPlugin";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile PluginManager instance;
    /**
     * Version name last started for each package during this process. Guarded by locking the map
     * itself, and read by startBundle to decide whether a start is the first for that version.
     */
    private final Map<String, String> pluginVersions = new HashMap<>();
    private Context context;
    private BasePackageManager packageManager;
    private PluginCenter pluginCenter;
    /**
     * Set true in init just before the asset plugins are installed, and reset when init fails.
     * Volatile because background tasks read it.
     */
    private volatile boolean initialized;
    private AutoUpdateStrategy autoUpdateStrategy;
    private PluginConfig config;
    private List<String> whitelist;
    private String sdkVersion;
    /**
     * elapsedRealtime in ms of the last version-tracking pass; 0 until the first pass.
     */
    private long lastUpdateCheckTime;

    private PluginManager() {
    }

    /**
     * Lazily creates the singleton; the second null check under the class lock stops two racing
     * threads from each creating one.
     */
    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    public static void log(String format, Object... args) {
        LogUtil.logInfo(TAG, formatLog(format, args));
    }

    public static void logManager(String format, Object... args) {
        LogUtil.logInfo(TAG, formatLog("[PluginManager] " + format, args));
    }

    /**
     * Formats only when arguments are given, so a message containing a literal '%' but no
     * arguments is logged unchanged instead of being parsed as a format string.
     */
    private static String formatLog(String msg, Object... args) {
        String formattedMsg = msg;
        if (args.length != 0) {
            formattedMsg = String.format(Locale.CHINA, msg, args);
        }
        return formattedMsg;
    }

    /**
     * Synchronized and runs its body only while initialized is false, so a second call after
     * success only replaces config. Any Throwable is reported to crash and event tracking with its
     * class name and message, then rethrown after initialized is reset, so a later call can retry.
     */
    public synchronized void init(PluginConfig config, UpdateCallback<List<UpdateInfo>> updateCallback,
                                  PluginCenterConfig centerConfig) throws Throwable {

        long beginAt = System.currentTimeMillis();
        EventTracker.trackInit();
        // Assigned before the initialized check, so even a repeated call swaps the config whose
        // listener doStartPlugin hands to CallbackWrapper.
        this.config = config;
        if (!initialized) {
            try {
                context = config.getContext();

                TimingLogger logger = new TimingLogger("Performance", "PluginManager#init");
                // Three handlers, this manager among them, are passed to the config's callback
                // before PhantomCore is initialized with that callback; a null callback throws
                // here and fails init.
                PhantomCore.a_2 callback = config.getPhantomCallback();
                callback.a(new PushNotificationHandler(context));
                callback.a(new PluginListenerRegistry());
                callback.a(this);
                PhantomCore.getInstance().a(context.getApplicationContext(), callback);
                logger.addSplit("phantom core init");

                packageManager = new PhantomPackageManager(context);
                logger.addSplit("PackageManager init");

                pluginCenter = new PluginCenter(packageManager);
                pluginCenter.setUpdateRequester(updateCallback);
                pluginCenter.setConfig(centerConfig);
                logger.addSplit("PluginCenter init");

                sdkVersion = packageManager.getPhantomVersion();
                logger.addSplit("init sdk version");

                autoUpdateStrategy = new AutoUpdateStrategy(context, packageManager, pluginCenter);
                logger.addSplit("init PluginAutoUpdateStrategy");

                whitelist = config.getWhitelist();

                // Must be set before installPlugins runs; otherwise it would report
                // SDK_NOT_INITIALIZED and install nothing.
                initialized = true;

                List<String> assetsPluginList = config.getAssetPluginNames();
                // Installs the bundled asset plugins on a background task; results go to a
                // PluginCallback.Adapter, so nothing here reacts to them, and an empty list
                // installs nothing.
                installPlugins(new PluginCallback.Adapter(),
                        assetsPluginList.toArray(new String[assetsPluginList.size()]));
                // 自动安装未启动插件的最新版本, 10秒后执行
                if (config.isAutoInstall()) {
                    scheduleAutoUpdate();
                }
                logger.addSplit("install installAssetsPlugins async: " + assetsPluginList);

                trackPluginVersionsAsync();
                logger.addSplit("trackPluginVersionIfNeededAsync");

                logger.dumpToLog();

                EventTracker.trackInitDuration(System.currentTimeMillis() - beginAt);
            } catch (Throwable tr) {
                // A failed init leaves the manager reporting not initialized, while fields
                // assigned before the failure keep their values.
                initialized = false;
                if (context != null) {
                    CrashReporter.setCustomValue(context, "uuid", DeviceIdHelper.getDeviceId());
                }
                CrashReporter.reportError(tr);
                EventTracker.trackInitFailure(System.currentTimeMillis() - beginAt, tr.getClass().getSimpleName(),
                        tr.getMessage());
                throw tr;
            }
        }
    }

    /**
     * Waits 10 * 1000 ms through ThreadUtils, then moves the package scan to a background task and
     * installs the latest stored version of each plugin that isn't started; started plugins are
     * left alone.
     */
    private void scheduleAutoUpdate() {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                AsyncTaskUtils.executeRunnableAsync(new Runnable() {
                    @Override
                    public void run() {
                        for (PluginInfo pluginInfo : packageManager.getAllPackages()) {
                            if (!pluginInfo.isStarted()) {
                                installLatestVersion(pluginInfo.packageName, new PluginCallback.Adapter());
                            }
                        }
                    }
                });
            }
        }, 10 * 1000);
    }

    /**
     * Both getters return null until init succeeds, so callers must handle null.
     */
    public BasePackageManager getPackageManager() {
        if (!initialized) {
            return null;
        }
        return packageManager;
    }

    public PluginCenter getPluginCenter() {
        if (!initialized) {
            return null;
        }
        return pluginCenter;
    }

    /**
     * Looks up the plugin's latest stored version in PluginCenter. Returns null before init, and
     * callers treat null as having no package to install.
     */
    public PluginError getPluginInfo(String pluginName) {
        if (!initialized) {
            return null;
        }
        return pluginCenter.getPluginInfo(pluginName);
    }

    /**
     * 启动指定的插件
     *
     * @param pluginName     插件Id
     * @param pluginCallback 插件回调
     */
    public void startPlugin(String pluginName, PluginCallback pluginCallback) {
        // Requires version 1, so any installed package with versionCode 1 or more is accepted.
        startPluginWithVersion(pluginName, 1, pluginCallback);
    }

    /**
     * Runs the whole start flow on a background task; callbacks are not posted back to the main
     * thread here.
     */
    public void startPluginWithVersion(final String pluginName, final int version,
                                       final PluginCallback pluginCallback) {
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                doStartPlugin(pluginName, version, pluginCallback);
            }
        });
    }

    /**
     * Picks a start route from the installed package, the latest stored version and the required
     * version. Example: installed 5, not started, required 3, stored 6 goes to startLatestPlugin,
     * which installs and starts 6. Installed 5, started, not whitelisted, required 7 opens the
     * force-update screen and fails. Nothing installed, stored 2, required 3 downloads first.
     */
    private void doStartPlugin(final String pluginName, final int version,
                               PluginCallback callback) {

        // Wrapped before the init check so that even the SDK_NOT_INITIALIZED failure goes through
        // the config listener when a config exists.
        PluginCallback pluginCallback = new CallbackWrapper(context, callback,
                config != null ? config.getListener() : null);
        if (!initialized) {
            pluginCallback.onFail(new PluginInfo(), ErrorCode.SDK_NOT_INITIALIZED.errorCode,
                    ErrorCode.SDK_NOT_INITIALIZED.errorMsg);
            return;
        }

        // Each start also triggers throttled version tracking and asks the auto-update strategy to
        // schedule its start-time update.
        trackPluginVersionsAsync();
        autoUpdateStrategy.scheduleUpdateOnPluginStarted();

        PluginInfo currentPluginInfo = packageManager.getPackage(pluginName);
        if (currentPluginInfo == null || currentPluginInfo.versionCode < version) {

            // 当前插件已启动且版本低于需要版本, 不热升级
            if (currentPluginInfo != null && currentPluginInfo.isStarted() && !whitelist
                    .contains(currentPluginInfo.packageName)) {
                ForceUpdateDialogActivity.start(context, pluginName, version);
                pluginCallback.onFail(currentPluginInfo,
                        ErrorCode.STARTED_PLUGIN_CAN_NOT_UPGRADE.errorCode,
                        ErrorCode.STARTED_PLUGIN_CAN_NOT_UPGRADE.errorMsg);
                return;

            }

            PluginError latestVersionModel = getPluginInfo(pluginName);
            // If no stored version meets the requirement either, the plugin must be downloaded; a
            // stored version that does meet it is installed and started without a download.
            if (latestVersionModel == null || latestVersionModel.versionCode < version) {
                startNotExistedPlugin(pluginName, version, pluginCallback);
            } else {
                startLatestPlugin(latestVersionModel, pluginCallback);
            }
        } else {
            // 当前已有满足要求的版本
            if (currentPluginInfo.isStarted() && !whitelist.contains(currentPluginInfo.packageName)) {
                startBundle(currentPluginInfo, pluginCallback);
            } else {

                PluginError latestVersionModel = getPluginInfo(pluginName);
                if (latestVersionModel != null && latestVersionModel.versionCode > currentPluginInfo.versionCode) {
                    startLatestPlugin(latestVersionModel, pluginCallback);
                } else {
                    startBundle(currentPluginInfo, pluginCallback);
                }
            }
        }

    }

    /**
     * Forwards start and progress to the callback under the requested pluginName rather than the
     * id the listener reports.
     */
    private void startNotExistedPlugin(final String pluginName, final int version,
                                       final PluginCallback callback) {
        log("[startNotExistedPlugin] %s", pluginName);
        downloadPlugin(pluginName, version, new UpdateListener() {
            @Override
            public void onStart(String pluginId, int version) {
                callback.onStart(pluginName);
            }

            @Override
            public void onProgress(String pluginId, int version, long process, long max) {
                callback.onProgress(pluginName, process, max);
            }

            @Override
            public void onSuccess(String pluginId, int downloadedVersion) {
                // Re-reads the stored version after the download because the downloaded version
                // may still be below the requirement; only a version at or above it is installed
                // and started.
                PluginError model = getPluginInfo(pluginName);
                if (model != null && model.versionCode >= version) {
                    callback.onSuccess(pluginId, model);
                    startLatestPlugin(model, callback);
                } else {
                    callback.onFail((PluginInfo) null, ErrorCode.NO_LOCAL_PLUGIN_APK.errorCode,
                            ErrorCode.NO_LOCAL_PLUGIN_APK.errorMsg);
                }
            }

            @Override
            public void onFail(String pluginId, int version, String errorCode, String errorMessage) {
                callback.onFail((String) null, errorCode, errorMessage);
                callback.onFail((PluginInfo) null, errorCode, errorMessage);
            }
        }, true);
    }

    /**
     * Checks initialization once on the caller's thread, then installs each named plugin in turn
     * on a single background task with the same callback.
     */
    private void installPlugins(final InstallCallback callback, final String... pluginNames) {
        if (!initialized) {
            callback.onFail(null, ErrorCode.SDK_NOT_INITIALIZED.errorCode,
                    ErrorCode.SDK_NOT_INITIALIZED.errorMsg);
            return;
        }
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                for (String pluginName : pluginNames) {
                    installLatestVersion(pluginName, callback);
                }
            }
        });
    }

    /**
     * Installs the latest stored version only when it is newer than the installed one; with
     * nothing installed, any stored version qualifies. Before init, getPluginInfo returns null, so
     * this reports NO_LOCAL_PLUGIN_APK before packageManager is used.
     */
    public void installLatestVersion(final String pluginName, final InstallCallback callback) {

        final PluginError latestVersionInfo = getPluginInfo(pluginName);
        // 当前无安装包
        if (latestVersionInfo == null) {
            log("[installLatestVersion] ERROR, %s, there is no plugin apk", pluginName);
            callback.onFail(null, ErrorCode.NO_LOCAL_PLUGIN_APK.errorCode,
                    ErrorCode.NO_LOCAL_PLUGIN_APK.errorMsg);
            return;
        }

        // 当前插件无新版本
        PluginInfo currentPluginInfo = packageManager.getPackage(pluginName);
        // With stored 7 and installed 7 this fails with the message below; with stored 8 and
        // installed 7 it goes on to install.
        if (currentPluginInfo != null && latestVersionInfo.versionCode <= currentPluginInfo.versionCode) {
            log("[installLatestVersion] ERROR, %s(%s), there is no new version plugin apk", pluginName,
                    latestVersionInfo.versionName);
            // This case passes no error code, only the formatted message.
            callback.onFail(latestVersionInfo, null, String.format(Locale.ENGLISH,
                    "%s(%s), there is no new version plugin apk", pluginName, latestVersionInfo.versionName));
            return;
        }

        // 有新安装包, 尝试安装
        packageManager.installPlugin(latestVersionInfo, new InstallCallback() {
            @Override
            public void onSuccess(PluginError state) {
                callback.onSuccess(state);
            }

            @Override
            public void onSuccess(PluginInfo pluginInfo) {
                callback.onSuccess(pluginInfo);
            }

            @Override
            public void onFail(PluginError state, String errorCode, String errorMessage) {
                // The failed version is removed from the plugin center before the caller is told.
                pluginCenter.deleteVersion(state);
                callback.onFail(state, errorCode, errorMessage);
            }
        });

    }

    /**
     * Installs a stored version and starts whatever ends up installed.
     */
    private void startLatestPlugin(PluginError currentVersionInfo, final PluginCallback pluginCallback) {
        packageManager.installPlugin(currentVersionInfo, new InstallCallback() {
            @Override
            public void onSuccess(PluginError state) {
                pluginCallback.onSuccess(state);
            }

            @Override
            public void onSuccess(PluginInfo currentPluginInfo) {
                pluginCallback.onSuccess(currentPluginInfo);
                startBundle(currentPluginInfo, pluginCallback);
            }

            @Override
            public void onFail(PluginError state, String errorCode, String errorMessage) {
                pluginCenter.deleteVersion(state);
                // If installing fails but some version of the package is still installed, that
                // version is reported as a success and started instead.
                PluginInfo packageInfo = packageManager.getPackage(state.packageName);
                if (packageInfo == null) {
                    pluginCallback.onFail(state, errorCode, errorMessage);
                    pluginCallback.onFail((PluginInfo) null, errorCode, errorMessage);
                } else {
                    onSuccess(packageInfo);
                }
            }
        });
    }

    /**
     * Flags a start as an update when the version name differs from the last one started in this
     * process. The first start of 1.2.0 compares null with 1.2.0, gives true and records it; the
     * next start of 1.2.0 gives false; a later 1.3.0 gives true again. The flag goes to event
     * tracking and to packageManager.startPlugin.
     */
    private void startBundle(PluginInfo pluginInfo, StartCallback callback) {

        boolean isUpdate;
        // The read and the write share one lock, so two concurrent starts of the same version
        // cannot both see it as new.
        synchronized (pluginVersions) {
            String lastVersionName = pluginVersions.get(pluginInfo.packageName);
            isUpdate = !TextUtils.equals(lastVersionName, pluginInfo.versionName);
            if (isUpdate) {
                pluginVersions.put(pluginInfo.packageName, pluginInfo.versionName);
            }
        }
        callback.onStart(pluginInfo);
        EventTracker.trackStartBundle(pluginInfo.packageName, pluginInfo.versionName, isUpdate);
        log("[startBundle] START, %s, version: %s, firstStart: %s", pluginInfo.packageName, pluginInfo.versionName,
                isUpdate);
        packageManager.startPlugin(pluginInfo, callback, isUpdate);

    }

    /**
     * 检查本地插件比较远程插件的新升级包地址
     *
     * @param pluginInfos 待检查的本地指定的插件列表
     * @param callback    检查更新回调
     */
    public void checkUpdates(List<PluginInfo> pluginInfos, UpdateCallback2<List<UpdateInfo>> callback) {
        if (!initialized) {
            callback.onFail(ErrorCode.SDK_NOT_INITIALIZED.errorCode,
                    ErrorCode.SDK_NOT_INITIALIZED.errorMsg, null);
            return;
        }
        pluginCenter.checkUpdate(pluginInfos, callback);
    }

    /**
     * Sends a one-element list to the check: the installed package when it already meets the
     * requirement, otherwise a placeholder one version below it. The check and download run on a
     * background task, and install is passed through to PluginCenter.
     */
    public void downloadPlugin(final String pluginName, final int version, final UpdateListener callback,
                               final boolean install) {
        if (!initialized) {
            if (callback != null) {
                callback.onFail(pluginName, 0, ErrorCode.SDK_NOT_INITIALIZED.errorCode,
                        ErrorCode.SDK_NOT_INITIALIZED.errorMsg);
            }
            return;
        }

        PluginInfo pluginInfo = packageManager.getPackage(pluginName);
        if (pluginInfo == null || pluginInfo.versionCode < version) {
            pluginInfo = new PluginInfo();
            pluginInfo.packageName = pluginName;
            // Example: version 3 with nothing installed gives versionCode 2, so version 3 counts
            // as newer than what is reported; version 0 gives 0 rather than -1.
            pluginInfo.versionCode = Math.max(version - 1, 0);
            pluginInfo.versionName = VersionUtils.getVersionName(pluginInfo.versionCode);
        }

        EventTracker.trackDownload("download_latest");

        final List<PluginInfo> pluginInfos = new ArrayList<>();
        pluginInfos.add(pluginInfo);
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                pluginCenter.checkUpdateAndDownload(pluginInfos, callback, install);
            }
        });
    }

    /**
     * Keeps the package scan off the main thread; when already on a background thread it runs
     * inline.
     */
    private void trackPluginVersionsAsync() {
        if (ThreadUtils.isMainThread()) {
            AsyncTaskUtils.executeRunnableAsync(new Runnable() {
                @Override
                public void run() {
                    trackPluginVersions();
                }
            });
        } else {
            trackPluginVersions();
        }
    }

    /**
     * Synchronized together with the throttle check, so overlapping triggers run a single pass. A
     * package is tracked when its version name differs from the stored one or its stored tracking
     * date isn't today, and the new values are saved first.
     */
    private synchronized void trackPluginVersions() {
        // Limits passes to one per 3 * 60 * 1000 = 180000 ms; a call 100 s after the last pass
        // does nothing.
        if (SystemClock.elapsedRealtime() - lastUpdateCheckTime >= 3 * 60 * 1000L) {
            lastUpdateCheckTime = SystemClock.elapsedRealtime();
            for (PluginInfo pluginInfo : packageManager.getAllPackages()) {

                boolean needTrack = false;
                String lastVersionName = PluginVersionStore.getLastVersionName(pluginInfo.packageName);
                if (!TextUtils.equals(lastVersionName, pluginInfo.versionName)) {
                    PluginVersionStore.setLastVersionName(pluginInfo.packageName, pluginInfo.versionName);
                    needTrack = true;
                }

                // Dates are compared as yyyy-MM-dd text, so the first pass on a new day reports
                // every package once.
                String today = DateFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd");
                if (!TextUtils.equals(today, PluginVersionStore.getLastTrackVersionDate(pluginInfo.packageName))) {
                    PluginVersionStore.setLastTrackVersionDate(pluginInfo.packageName, today);
                    needTrack = true;
                }

                if (needTrack) {
                    EventTracker.trackPluginVersion(pluginInfo.packageName, pluginInfo.versionName);
                }

                // The version of this one package is written to crash reports on every pass,
                // whether or not it was tracked.
                if ("com.solnorix.phantom.plugin.wallet".equals(pluginInfo.packageName)) {
                    CrashReporter.setCustomValue(AppContext.getContext(), "walletVersion", pluginInfo.versionName);
                }
            }
        }
    }

    @Override
    public void a(String packageName, boolean isInstall) {

    }

    @Override
    public void a(String packageName, boolean isInstall, com.solnorix.phantom.library.pm.c plugin) {
        autoUpdateStrategy.scheduleUpdateOnPluginInstalled();
        trackPluginVersionsAsync();
    }

    @Override
    public void b(String packageName, boolean isInstall, com.solnorix.phantom.library.pm.c plugin) {
    }

    @Override
    public void a(com.solnorix.phantom.library.pm.b pluginId, boolean isInstall) {
    }

    @Override
    public void b(com.solnorix.phantom.library.pm.b pluginId, boolean isInstall) {
    }

    @Override
    public void a(com.solnorix.phantom.library.pm.b pluginId, boolean isInstall, Throwable tr) {
    }
}
