/*
 * Joins the download callbacks with the install and start ones into one interface;
 * onSuccess(PluginInfo) from both parents collapses into a single method. Adapter sorts results by
 * stage. Its two abstract subclasses regroup those stages for a caller: InstallCallback reports
 * install results only, and Listener reports error and info events with a stage name.
 */
package com.solnorix.plugin.sdk.callback;

import com.solnorix.plugin.sdk.model.PluginError;
import com.solnorix.plugin.sdk.model.PluginInfo;

/**
 * 插件启动的全过程回调：下载、安装、启动。
 */
public interface PluginCallback extends InstallCallback, StartCallback {

    /**
     * 开始下载
     */
    void onStart(String pluginName);

    void onProgress(String pluginName, long progress, long max);

    /**
     * 下载成功
     */
    void onSuccess(String pluginName, PluginError apk);

    /**
     * 下载失败
     */
    void onFail(String pluginName, String errorCode, String errorMessage);

    /**
     * Splits the callbacks into install and start results. onSuccess(PluginInfo) comes for an install
     * and for a start: a loaded plug-in means the start succeeded.
     */
    class Adapter implements PluginCallback {
        @Override
        public void onStart(String pluginName) {
        }

        @Override
        public void onProgress(String pluginName, long progress, long max) {
        }

        @Override
        public void onSuccess(String pluginName, PluginError apk) {
        }

        @Override
        public void onFail(String pluginName, String errorCode, String errorMessage) {
        }

        @Override
        public void onStart(PluginInfo info) {
        }

        @Override
        public void onSuccess(PluginInfo info) {
            // info must be non-null; a plug-in that isStarted counts as a start, and any other as
            // an install.
            if (info.isStarted()) {
                onStartSuccess(info);
            } else {
                onInstallSuccess(info);
            }
        }

        @Override
        public void onFail(PluginInfo info, String errorCode, String errorMessage) {
            // A failure with a PluginInfo is a start failure; one with a PluginError, below, is an
            // install failure.
            onStartFail(info, errorCode, errorMessage);
        }

        @Override
        public void onFail(PluginError apk, String errorCode, String errorMessage) {
            onInstallFail(apk, errorCode, errorMessage);
        }

        public void onInstallSuccess(PluginInfo info) {
        }

        public void onInstallFail(PluginError apk, String errorCode, String errorMessage) {
        }

        public void onStartSuccess(PluginInfo info) {
        }

        public void onStartFail(PluginInfo info, String errorCode, String errorMessage) {
        }
    }

    /**
     * For a start request: the plug-in counts as installed once it runs, and every failure is an
     * install error.
     */
    abstract class InstallCallback extends Adapter {
        @Override
        public void onSuccess(PluginInfo info) {
            // A success before the plug-in runs is dropped, so onInstallSuccess comes only for a
            // running plug-in.
            if (info.isStarted()) {
                onInstallSuccess(info);
            }
        }

        @Override
        public void onInstallFail(PluginError apk, String errorCode, String errorMessage) {
            onInstallError(apk, errorCode, errorMessage);
        }

        @Override
        public void onStartFail(PluginInfo info, String errorCode, String errorMessage) {
            // Start failures keep their PluginInfo and reach the second onInstallError overload.
            onInstallError(info, errorCode, errorMessage);
        }

        public abstract void onInstallError(PluginError apk, String errorCode, String errorMessage);

        public abstract void onInstallError(PluginInfo info, String errorCode, String errorMessage);
    }

    /**
     * Hands errors, progress and the start on by stage.
     */
    abstract class Listener extends Adapter {
        @Override
        public void onInstallFail(PluginError apk, String errorCode, String errorMessage) {
            // Only the message is passed on; errorCode is dropped, and the stage names the step.
            onError(apk, "install", errorMessage);
        }

        @Override
        public void onInstallSuccess(PluginInfo info) {
            // Adapter calls this only for a plug-in that isn't started; a started one goes to
            // onStartSuccess, which Listener leaves empty.
            onInfo(info, "install", "success");
        }

        @Override
        public void onStartFail(PluginInfo info, String errorCode, String errorMessage) {
            // The start failure is reported in PluginError form; uri stays null, and a null info
            // leaves every field at its default.
            PluginError apk = new PluginError();
            if (info != null) {
                apk.packageName = info.packageName;
                apk.versionName = info.versionName;
                apk.versionCode = info.versionCode;
            }
            onError(apk, "start", errorMessage);
        }

        public abstract void onError(PluginError apk, String stage, String message);

        public abstract void onInfo(PluginInfo info, String stage, String message);
    }
}
