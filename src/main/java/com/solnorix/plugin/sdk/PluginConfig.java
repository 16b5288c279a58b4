/*
 * Holds the settings that PluginManager.init reads, built through the nested Builder, which
 * captures the application context and starts both name lists empty. The config keeps the
 * builder's list references rather than copies. PluginManager reads the phantom callback, asset
 * plugin names, whitelist, auto-install flag and listener from it.
 */
package com.solnorix.plugin.sdk;

import android.content.Context;

import com.solnorix.phantom.library.PhantomCore;
import com.solnorix.plugin.sdk.apkmanager.repository.UpdateListener;

import java.util.ArrayList;
import java.util.List;

public class PluginConfig {

    private final Context context;
    private final List<String> assetPluginNames;
    /**
     * PluginManager.init calls methods on this without a null check, so set it before passing the
     * config to init.
     */
    private final PhantomCore.a_2 phantomCallback;
    private final boolean autoInstall;
    private final List<String> whitelist;
    private final UpdateListener listener;

    private PluginConfig(Builder builder) {
        this.context = builder.context;
        this.assetPluginNames = builder.assetPluginNames;
        this.phantomCallback = builder.phantomCallback;
        this.autoInstall = builder.autoInstall;
        this.whitelist = builder.whitelist;
        this.listener = builder.listener;
    }

    public Context getContext() {
        return context;
    }

    public List<String> getAssetPluginNames() {
        return assetPluginNames;
    }

    public PhantomCore.a_2 getPhantomCallback() {
        return phantomCallback;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public List<String> getWhitelist() {
        return whitelist;
    }

    public UpdateListener getListener() {
        return listener;
    }

    public static class Builder {

        private final Context context;
        private final List<String> assetPluginNames;
        private PhantomCore.a_2 phantomCallback;
        private boolean autoInstall;
        private final List<String> whitelist;
        private UpdateListener listener;

        /**
         * @param context 上下文
         */
        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            // Keeps the application context so the config never holds on to a shorter-lived
            // context such as an Activity.
            this.context = context.getApplicationContext();
            // Both lists start empty, never null, because PluginManager calls toArray and contains
            // on them without null checks.
            assetPluginNames = new ArrayList<>();
            whitelist = new ArrayList<>();
        }

        /**
         * @param callback phantom回调
         */
        public Builder setPhantomCallback(PhantomCore.a_2 callback) {
            this.phantomCallback = callback;
            return this;
        }

        public PluginConfig build() {
            return new PluginConfig(this);
        }
    }
}
