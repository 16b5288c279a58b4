/*
 * Answers package queries and the version from PhantomCore, installs through a new
 * PhantomInstaller per request, and starts plugins through the package object held in
 * PluginInfo.phantomPackage. Both query methods convert PhantomCore's package objects with the
 * same mapping PhantomInstaller uses.
 */
package com.solnorix.plugin.sdk.pm;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.solnorix.crash.CrashReporter;
import com.solnorix.phantom.library.PhantomCore;
import com.solnorix.phantom.library.pm.b;
import com.solnorix.plugin.sdk.PluginManager;
import com.solnorix.plugin.sdk.callback.StartCallback;
import com.solnorix.plugin.sdk.model.PluginInfo;
import com.solnorix.plugin.sdk.track.EventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Phantom 提供的 Package 管理类。
 */
public class PhantomPackageManager extends BasePackageManager {
    public PhantomPackageManager(Context context) throws Exception {
        super(context);
    }

    @Override
    public List<PluginInfo> getAllPackages() {
        // 从PhantomCore获取插件包列表，为空时返回空列表，
        // 否则将每个插件包转换为PluginInfo
        List<b> pluginPackages = PhantomCore.getInstance().h();
        List<PluginInfo> pluginInfoList;
        // A null list becomes an immutable empty list, so callers never get null but cannot add to
        // that result; a non-null list is copied into a new ArrayList.
        if (pluginPackages == null) {
            pluginInfoList = Collections.emptyList();
        } else {
            pluginInfoList = new ArrayList<PluginInfo>(pluginPackages.size());
            for (b pluginPackage : pluginPackages) {
                pluginInfoList.add(toPluginInfo(pluginPackage));
            }
        }
        return pluginInfoList;
    }

    @Override
    public PluginInfo getPackage(String packageName) {
        // 从PhantomCore按包名获取插件包，不存在时返回null，
        // 否则转换为PluginInfo返回
        b pluginPackage = PhantomCore.getInstance().e(packageName);
        return pluginPackage == null ? null : toPluginInfo(pluginPackage);
    }

    /**
     * Mirrors PhantomInstaller.toPluginInfo; the two must stay in step so installed and queried
     * packages produce alike PluginInfo objects.
     */
    private PluginInfo toPluginInfo(b packageInfo) {
        PluginInfo pluginInfo = new PluginInfo();
        pluginInfo.packageName = packageInfo.e;
        pluginInfo.phantomPackage = packageInfo;
        pluginInfo.phantom = true;
        pluginInfo.hostVersion = packageInfo.k;
        pluginInfo.versionName = packageInfo.j;
        pluginInfo.versionCode = packageInfo.getVersionCode();

        if (TextUtils.isEmpty(pluginInfo.packageName)) {
            CrashReporter.report(new RuntimeException("Invalid plugin with empty packageName"));
        }

        return pluginInfo;
    }

    @Override
    public String getPhantomVersion() {
        return PhantomCore.a();
    }

    @Override
    protected void startBundle(PluginInfo packageInfo, StartCallback callback, boolean doTimeAnalysis) {
        // Timed with elapsedRealtime so the tracked duration covers both start calls.
        long startTimestamp = SystemClock.elapsedRealtime();
        // Precondition: phantomPackage must be set, as the toPluginInfo methods here and in
        // PhantomInstaller do.
        b pluginPackage = packageInfo.phantomPackage;
        // d() is called only when h() returns false, and then its result decides success.
        boolean success = pluginPackage.h();
        if (!success) {
            success = pluginPackage.d();
        }

        if (success) {
            // doTimeAnalysis is logged as firstStart and forwarded to the tracker.
            PluginManager.log("[startBundle] SUCCESS, %s, version: %s, firstStart: %s",
                    packageInfo.packageName, packageInfo.versionName, doTimeAnalysis);
            EventTracker.trackStartSuccess(
                    packageInfo.packageName,
                    packageInfo.versionName,
                    SystemClock.elapsedRealtime() - startTimestamp,
                    doTimeAnalysis
            );
            callback.onSuccess(packageInfo);
        } else {
            PluginManager.logManager("[startBundle] ERROR, %s, version: %s, firstStart: %s",
                    packageInfo.packageName, packageInfo.versionName, doTimeAnalysis);

            String error = String.format("start %s fault!!", packageInfo.packageName);
            EventTracker.trackStartFail(
                    packageInfo.packageName,
                    packageInfo.versionName,
                    SystemClock.elapsedRealtime() - startTimestamp,
                    null,
                    error,
                    doTimeAnalysis
            );
            // Failure carries a null error code; only the message names the package, e.g. "start
            // <packageName> fault!!".
            callback.onFail(packageInfo, null, error);
        }
    }

    @Override
    protected PluginInstaller createInstaller() {
        // BasePackageManager keeps this installer only until its install reports success or
        // failure.
        return new PhantomInstaller(context, this);
    }
}
