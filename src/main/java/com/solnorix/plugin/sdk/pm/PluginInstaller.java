/*
 * Base installer that reports onStart and then picks the install path by the scheme of error.uri:
 * assets and file go to the subclass methods, any other scheme fails at once with code
 * "unsupported" and a null message.
 */
package com.solnorix.plugin.sdk.pm;

import android.content.Context;

import com.solnorix.plugin.sdk.callback.InstallCallback;
import com.solnorix.plugin.sdk.model.PluginError;
import com.solnorix.plugin.sdk.plugincenter.PluginCenter;

/**
 * 插件安装器。
 */
abstract class PluginInstaller {

    protected final Context context;
    protected final BasePackageManager manager;

    /**
     * 构造器。
     *
     * @param context Android环境变量。
     * @param manager 插件包管理器。
     */
    public PluginInstaller(Context context, BasePackageManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /**
     * 安装插件。
     *
     * @param error    使用{@link PluginError}描述的插件错误信息。
     * @param callback 安装结果监听（回调）。
     */
    public void install(PluginError error, InstallCallback callback) {
        // onStart comes first for every scheme, including unsupported ones, so listeners always
        // see a start before a result.
        callback.onStart(error);
        // support assets and file
        switch (PluginCenter.Scheme.ofUri(error.uri)) {
            case ASSETS:
                installInAssets(error, callback);
                break;
            case FILE:
                installInFile(error, callback);
                break;
            default:
                callback.onFail(error, "unsupported", null);
                break;
        }
    }

    /**
     * Implementations report the outcome on the given callback; PhantomInstaller does so before
     * returning.
     */
    protected abstract void installInAssets(PluginError error, InstallCallback callback);

    protected abstract void installInFile(PluginError error, InstallCallback callback);

}
