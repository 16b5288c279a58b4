/*
 * Starts the named plugin through the PluginManager singleton and relays its callbacks to the
 * given listener. onError and onInfo pass on the plugin's package name with the stage and message
 * text, and onStart passes on only the package name.
 */
package com.solnorix.plugin.sdk;

import com.solnorix.phantom.library.a.b;
import com.solnorix.plugin.sdk.model.PluginError;
import com.solnorix.plugin.sdk.model.PluginInfo;
import com.solnorix.plugin.sdk.callback.PluginCallback;

import java.util.Collections;
import java.util.Set;

public class PluginListenerRegistry implements b {

    @Override
    public void a(String name, final b.a_2 listener) {
        // Forward plugin events to the phantom library's listener
        PluginCallback.Listener callback = new PluginCallback.Listener() {
            @Override
            public void onError(PluginError err, String stage, String message) {
                listener.a(err.packageName, stage, message);
            }

            @Override
            public void onInfo(PluginInfo info, String stage, String message) {
                listener.b(info.packageName, stage, message);
            }

            @Override
            public void onStart(PluginInfo info) {
                listener.a(info.packageName);
            }
        };

        PluginManager.getInstance().startPlugin(name, callback);
    }

    @Override
    public Set<String> a(String pkgName) {
        // Returns the empty set for every package name, including null. Collections.emptySet() is
        // immutable, so a caller that tries to add to the result gets an
        // UnsupportedOperationException.
        return Collections.emptySet();
    }
}
