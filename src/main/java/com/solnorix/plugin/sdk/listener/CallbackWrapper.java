/*
 * Fans each callback out to two optional targets and checks each for null. The download steps go
 * to the config listener first and then to the caller's callback, while install and start steps go
 * to the callback alone.
 */
package com.solnorix.plugin.sdk.listener;

import android.content.Context;

import com.solnorix.plugin.sdk.apkmanager.repository.UpdateListener;
import com.solnorix.plugin.sdk.callback.PluginCallback;
import com.solnorix.plugin.sdk.model.PluginError;
import com.solnorix.plugin.sdk.model.PluginInfo;

/**
 * Passes every callback of a plug-in start on to the caller's callback (which may be null), and the
 * download steps also to the listener of the plug-in config (which may be null). Downloads made for
 * a start carry no version, so the listener gets 0 for it.
 */
public class CallbackWrapper implements PluginCallback {

    /**
     * May be null; every method then skips it.
     */
    private final PluginCallback callback;
    /**
     * Receives only the four download steps.
     */
    private final UpdateListener listener;

    public CallbackWrapper(Context context, PluginCallback callback, UpdateListener listener) {
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void onStart(String pluginName) {
        // For every download step the listener is called before the callback, so the config
        // listener hears each step first.
        if (listener != null) {
            listener.onStart(pluginName, 0);
        }
        if (callback != null) {
            callback.onStart(pluginName);
        }
    }

    @Override
    public void onProgress(String pluginName, long progress, long max) {
        if (listener != null) {
            // The second argument is the version slot, fixed at 0; progress and max pass through
            // unchanged.
            listener.onProgress(pluginName, 0, progress, max);
        }
        if (callback != null) {
            callback.onProgress(pluginName, progress, max);
        }
    }

    @Override
    public void onSuccess(String pluginName, PluginError apk) {
        if (listener != null) {
            // Success is the one step that gives the listener a version, taken from apk, so apk
            // must be non-null while a listener is set.
            listener.onSuccess(pluginName, apk.versionCode);
        }
        if (callback != null) {
            callback.onSuccess(pluginName, apk);
        }
    }

    @Override
    public void onFail(String pluginName, String errorCode, String errorMessage) {
        if (listener != null) {
            listener.onFail(pluginName, 0, errorCode, errorMessage);
        }
        if (callback != null) {
            callback.onFail(pluginName, errorCode, errorMessage);
        }
    }

    @Override
    public void onStart(PluginError apk) {
        // From here on, the install and start steps have no listener counterpart.
        if (callback != null) {
            callback.onStart(apk);
        }
    }

    @Override
    public void onSuccess(PluginError apk) {
        if (callback != null) {
            callback.onSuccess(apk);
        }
    }

    @Override
    public void onFail(PluginError apk, String errorCode, String errorMessage) {
        if (callback != null) {
            callback.onFail(apk, errorCode, errorMessage);
        }
    }

    @Override
    public void onStart(PluginInfo info) {
        if (callback != null) {
            callback.onStart(info);
        }
    }

    @Override
    public void onSuccess(PluginInfo info) {
        if (callback != null) {
            callback.onSuccess(info);
        }
    }

    @Override
    public void onFail(PluginInfo info, String errorCode, String errorMessage) {
        if (callback != null) {
            callback.onFail(info, errorCode, errorMessage);
        }
    }
}
