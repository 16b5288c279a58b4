/*
 * Coordinates plugin installs and starts around two subclass hooks, createInstaller and
 * startBundle. installPlugin keeps at most one installer per package name, queues each caller's
 * InstallCallback under that name, and passes this manager to the installer as its callback, so
 * onStart, onSuccess and onFail fan each event out to every queued listener. A success or failure
 * removes both the installer and the listener list, so the next request for that package starts a
 * new install. backupPackage copies a package's source into a private directory that
 * getPackageFile reads from.
 */
package com.solnorix.plugin.sdk.pm;

import android.content.Context;
import android.util.TimingLogger;

import com.solnorix.crash.CrashReporter;
import com.solnorix.plugin.sdk.PluginManager;
import com.solnorix.plugin.sdk.callback.InstallCallback;
import com.solnorix.plugin.sdk.callback.StartCallback;
import com.solnorix.plugin.sdk.model.PluginError;
import com.solnorix.plugin.sdk.model.PluginInfo;
import com.solnorix.plugin.sdk.plugincenter.PluginCenter;
import com.solnorix.plugin.sdk.track.FileCreateException;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.io.IoUtil;
import com.solnorix.utils.io.thirdparty.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 插件管理基类。
 */
public abstract class BasePackageManager implements InstallCallback, PluginPackageRegistry {

    protected final Context context;
    /**
     * Holds the backups as <packageName>.apk under the app's files directory; the constructor
     * creates it when absent.
     */
    private final File originalPackagesDir;

    /**
     * 每个插件当前所使用安装器。
     *
     * <p>Map[PackageKey, PluginInstaller]</p>
     */
    private final Hashtable<String, PluginInstaller> installers;

    /**
     * 用于回调的监听对象。
     *
     * <p>Map[PackageKey, List[InstallCallback]]</p>
     */
    private final Hashtable<String, List<InstallCallback>> listenersByPackage;

    /**
     * 构造器。
     *
     * @param context Android环境变量。
     * @throws Exception
     */
    public BasePackageManager(Context context) throws Exception {
        TimingLogger perfLog = new TimingLogger("Performance", "PackageManager#init");
        this.context = context;
        perfLog.addSplit("context");

        perfLog.addSplit("get install bundle");

        perfLog.addSplit("set debug mode");

        // 分离出去的包目录
        this.originalPackagesDir = new File(this.context.getFilesDir(), "plugin_original_packages");
        // Failing to create the directory is reported and logged but not thrown, so construction
        // still succeeds; backups into a missing directory then fail inside backupPackage as an
        // IOException.
        if (!originalPackagesDir.exists() && !originalPackagesDir.mkdirs()) {
            Exception exception = new FileCreateException(
                    originalPackagesDir.getAbsolutePath(), false);
            CrashReporter.report(exception);
            exception.printStackTrace();
            LogUtil.logErrorWithThrowable("PackageManager", exception);
        }

        // Both tables are written only while holding the installers monitor.
        installers = new Hashtable<>();
        listenersByPackage = new Hashtable<>();
        perfLog.dumpToLog();
    }

    /**
     * 启动指定的插件包。
     *
     * @param packageInfo    使用{@link PluginInfo}描述的插件包。
     * @param callback       回调启动结果{@link StartCallback}对象。
     * @param doTimeAnalysis 是否统计启动结果。
     */
    public final void startPlugin(PluginInfo packageInfo, StartCallback callback, boolean doTimeAnalysis) {
        // The launch is counted and saved before the start attempt, so failed starts are counted
        // too.
        UsageStatsManager.getInstance().recordPluginLaunch(context, packageInfo.packageName);
        startBundle(packageInfo, callback, doTimeAnalysis);
    }

    /**
     * 安装插件。
     *
     * @param error    使用{@link PluginError}描述的插件安装错误信息。
     * @param callback 安装结果回调{@link InstallCallback}。
     */
    public void installPlugin(PluginError error, InstallCallback callback) {
        PluginInstaller installer;

        // Check and insert share one lock, so concurrent requests for the same package create one
        // installer; later callers only join the listener list and hear the first install's
        // result.
        synchronized (installers) {
            String key = packageKey(error.packageName);
            installer = installers.get(key);
            if (installer != null) {
                addListener(error.packageName, callback);
                return;
            }

            installer = createInstaller();
            installers.put(key, installer);
        }

        // Registered before install runs because install calls onStart first and may report the
        // result before returning.
        addListener(error.packageName, callback);

        // Passing this manager instead of the caller's callback is what broadcasts results and
        // clears the entry afterwards.
        installer.install(error, this);
    }

    /**
     * Duplicate callbacks, by equals, are kept once; a listener added with no install in flight
     * waits for the next install's events.
     */
    public void addListener(String packageName, InstallCallback listener) {
        final String key = this.packageKey(packageName);
        synchronized (installers) {
            List<InstallCallback> listeners = listenersByPackage.get(key);
            if (listeners == null) {
                listeners = new ArrayList<>();
                listenersByPackage.put(key, listeners);
            }

            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    private String packageKey(String packageName) {
        return packageName;
    }

    @Override
    public void onStart(PluginError packageInfo) {
        List<InstallCallback> listeners = listenersByPackage.get(packageKey(packageInfo.packageName));
        if (listeners != null) {
            for (InstallCallback listener : listeners) {
                listener.onStart(packageInfo);
            }
        }
    }

    @Override
    public void onSuccess(PluginInfo info) {
        String key = packageKey(info.packageName);
        List<InstallCallback> listeners = listenersByPackage.get(key);

        // Cleared before listeners run, from the list captured above, so a listener that calls
        // installPlugin again for this package gets a fresh installer instead of joining the
        // finished one.
        clearPackage(info.packageName);

        if (listeners != null) {
            for (InstallCallback listener : listeners) {
                listener.onSuccess(info);
            }
        }
    }

    @Override
    public void onFail(PluginError error, String errorCode, String errorMessage) {
        String key = packageKey(error.packageName);
        List<InstallCallback> listeners = listenersByPackage.get(key);

        // Same order as onSuccess: clear first, then notify from the captured list.
        clearPackage(error.packageName);

        if (listeners != null) {
            for (InstallCallback listener : listeners) {
                listener.onFail(error, errorCode, errorMessage);
            }
        }
    }

    private void clearPackage(String packageName) {
        synchronized (installers) {
            String key = packageKey(packageName);
            listenersByPackage.remove(key);
            installers.remove(key);
        }
    }

    abstract public String getPhantomVersion();

    /**
     * 创建一个插件的安装器。
     *
     * @return 插件安装器{@link PluginInstaller}。
     */
    protected abstract PluginInstaller createInstaller();

    /**
     * 启动插件包。
     *
     * @param info           插件包描述。
     * @param cb             启动结果回调。
     * @param doTimeAnalysis 是否需要统计耗时。
     */
    protected abstract void startBundle(PluginInfo info, StartCallback cb, boolean doTimeAnalysis);

    /**
     * 更新备份文件
     *
     * @param error             插件包描述。
     * @param isPackageInAssets 插件包是否位于assets中。
     */
    /* package */
    void backupPackage(PluginError error, boolean isPackageInAssets) {

        // Reads from assets or from the filesystem according to isPackageInAssets, with the path
        // cropped from error.uri by the matching scheme, and overwrites
        // originalPackagesDir/<packageName>.apk.
        InputStream in = null;
        FileOutputStream out = null;
        try {
            if (isPackageInAssets) {
                in = context.getAssets().open(PluginCenter.Scheme.ASSETS.crop(error.uri));
            } else {
                in = new FileInputStream(PluginCenter.Scheme.FILE.crop(error.uri));
            }
            out = new FileOutputStream(getApkPath(error.packageName));

            StreamUtil.copy(in, out);

            PluginManager.log("[updatePackage] success, packageName: %s, versionName: %s, assets: %s",
                    error.packageName, error.versionName, isPackageInAssets);
        } catch (IOException e) {
            e.printStackTrace();
            PluginManager.logManager("[updatePackage], exception: %s", e);
            CrashReporter.report(e);
            // A partly written copy is closed and deleted so it is not left as the backup; the
            // IOException is only reported.
            if (out != null) {
                IoUtil.close(out);
                new File(getApkPath(error.packageName)).delete();
            }
        } finally {
            IoUtil.close(in);
            IoUtil.close(out);
        }
    }

    private String getApkPath(String packageName) {
        return new File(originalPackagesDir, packageName + ".apk").getAbsolutePath();
    }

    /**
     * Null when no backup was written or a failed copy was deleted.
     */
    public File getPackageFile(String packageName) {
        File file = new File(getApkPath(packageName));
        return file.exists() ? file : null;
    }
}
