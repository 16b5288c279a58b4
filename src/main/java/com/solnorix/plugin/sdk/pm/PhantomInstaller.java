/*
 * Installs plugin packages through PhantomCore. Each path logs and tracks the start, notes an
 * elapsed-time start point, passes the location cropped from error.uri to PhantomCore, and hands
 * the returned result to notifyInstallResult on the same thread. When result.a() is true it tracks
 * timing, schedules an asynchronous backup through BasePackageManager.backupPackage and reports a
 * PluginInfo built from result.d; otherwise it reports failure with result.a as the code and a
 * message holding the result's text.
 */
package com.solnorix.plugin.sdk.pm;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.crash.CrashReporter;
import com.solnorix.phantom.library.PhantomCore;
import com.solnorix.phantom.library.pm.b;
import com.solnorix.phantom.library.pm.c;
import com.solnorix.plugin.sdk.PluginManager;
import com.solnorix.plugin.sdk.callback.InstallCallback;
import com.solnorix.plugin.sdk.model.PluginError;
import com.solnorix.plugin.sdk.model.PluginInfo;
import com.solnorix.plugin.sdk.plugincenter.PluginCenter;
import com.solnorix.plugin.sdk.track.EventTracker;

import java.io.File;

class PhantomInstaller extends PluginInstaller {
    public PhantomInstaller(Context context, BasePackageManager manager) {
        super(context, manager);
    }

    @Override
    protected void installInAssets(final PluginError error, InstallCallback callback) {
        PluginManager.log("[installPluginInAssets] START, %s, version: %s", error.packageName, error.versionName);
        EventTracker.trackInstallStart(error.packageName, error.versionName, true);
        // elapsedRealtime is monotonic, so the duration tracked later ignores wall-clock changes.
        long startTimestamp = SystemClock.elapsedRealtime();
        String assetsEntryName = PluginCenter.Scheme.ASSETS.crop(error.uri);
        c installResult = PhantomCore.getInstance().b(assetsEntryName);
        notifyInstallResult(error, installResult, callback, startTimestamp, true);
    }

    @Override
    protected void installInFile(final PluginError error, InstallCallback callback) {
        PluginManager.log("[installPluginInFile] START, %s, version: %s", error.packageName, error.versionName);
        EventTracker.trackInstallStart(error.packageName, error.versionName, false);
        long startTimestamp = SystemClock.elapsedRealtime();
        c installResult = PhantomCore.getInstance().c(PluginCenter.Scheme.FILE.crop(error.uri));
        notifyInstallResult(error, installResult, callback, startTimestamp, false);
    }

    private void notifyInstallResult(PluginError error, c result, InstallCallback callback, long startTimeStamp, boolean fromAssets) {
        if (result.a()) {
            b packageInfo = result.d;
            File file;
            // Stays Integer.MIN_VALUE, widened to long, for asset installs or a null uri; for a
            // file it becomes the milliseconds since its last modification, e.g. a file modified
            // 5000 ms before this line gives 5000.
            long timeMillis = Integer.MIN_VALUE;
            if (!fromAssets && (error.uri != null) && (file = new File(PluginCenter.Scheme.FILE.crop(error.uri))) != null) {
                timeMillis = System.currentTimeMillis() - file.lastModified();
            }
            EventTracker.trackInstallSuccess(packageInfo.e, packageInfo.j, fromAssets,
                    result.a, SystemClock.elapsedRealtime() - startTimeStamp, timeMillis);
            PluginManager.log("[%s] SUCCESS, %s, version: %s, status: %s",
                    fromAssets ? "installPluginInAssets" : "installPluginInFile",
                    packageInfo.e, packageInfo.j, result.toString());
            // The copy runs off the calling thread so it does not delay onSuccess; fromAssets
            // tells backupPackage where to read the source.
            updateBackupAsync(error, fromAssets);
            // Through installPlugin this callback is the manager itself, whose onSuccess clears
            // the installer entry before notifying listeners.
            callback.onSuccess(toPluginInfo(packageInfo));
        } else {
            String error2 = String.format("install %s fault: %s", error.packageName, result.toString());
            PluginManager.logManager("[%s] EXCEPTION, %s,version: %s, exception: %s",
                    fromAssets ? "installPluginInAssets" : "installPluginInFile",
                    error.packageName, error.versionName, error2);
            // The same value result.a serves as the tracked error code and the code passed to
            // onFail.
            EventTracker.trackInstallFail(error.packageName, error.versionName, fromAssets,
                    SystemClock.elapsedRealtime() - startTimeStamp, String.valueOf(result.a), error2);
            callback.onFail(error, String.valueOf(result.a), error2);
        }
    }

    /**
     * The manager is fetched from PluginManager when the task runs, and updateBackup is passed on
     * as isPackageInAssets; with no manager the backup is skipped and only logged.
     */
    private void updateBackupAsync(final PluginError plugin, final boolean updateBackup) {
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                BasePackageManager packageManager = PluginManager.getInstance().getPackageManager();
                if (packageManager == null) {
                    PluginManager.logManager("[updatePluginBackupAsync] error, package manager is null");
                    return;
                }
                packageManager.backupPackage(plugin, updateBackup);
            }
        });
    }

    /**
     * Keeps the package object itself in phantomPackage, which PhantomPackageManager.startBundle
     * reads back; an empty package name is reported but the info is still returned.
     */
    private PluginInfo toPluginInfo(b packageInfo) {
        PluginInfo pluginInfo = new PluginInfo();
        pluginInfo.packageName = packageInfo.e;
        pluginInfo.phantomPackage = packageInfo;
        pluginInfo.phantom = true;
        pluginInfo.versionName = packageInfo.j;
        pluginInfo.versionCode = packageInfo.getVersionCode();
        pluginInfo.hostVersion = packageInfo.k;

        if (TextUtils.isEmpty(pluginInfo.packageName)) {
            CrashReporter.report(new RuntimeException("Invalid plugin with empty packageName"));
        }

        return pluginInfo;
    }
}
