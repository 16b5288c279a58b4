/*
 * Test helper shared by the plug-in tests. init brings up the app and the local server through
 * StandIn, discards any earlier PluginManager instance and initializes a new one with the update
 * checker and host info provider. installWallet100 then writes a minimal wallet 1.0.0 apk where
 * the plug-in center keeps downloads and installs it through the manager. init must run before
 * installWallet100.
 */
package com.solnorix.plugin.sdk;

import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.plugin.PluginHostInfoProvider;
import com.solnorix.etc.plugin.PluginUpdateChecker;
import com.solnorix.phantom.library.PhantomCore;
import com.solnorix.plugin.sdk.model.PluginError;
import com.solnorix.plugin.sdk.model.PluginInfo;

import org.joor.Reflect;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test support: the plug-in manager set up as PluginManagerInitializer does it, against the stand-in
 * server, and a wallet plug-in 1.0.0 downloaded earlier.
 */
public final class Plugins {
    /**
     * The wallet's package name serves as the plug-in id and as the directory name under the
     * download folder.
     */
    public static final String WALLET = "com.solnorix.phantom.plugin.enterprise.wallet";

    private Plugins() {
    }

    public static void init() throws Throwable {
        StandIn.setUpApp();
        StandIn.start();
        // jOOR sets PluginManager's static field "instance" to null, so the getInstance call after
        // it does not return the manager an earlier test set up.
        Reflect.on(PluginManager.class).set("instance", null);
        PluginManager.getInstance().init(new PluginConfig.Builder(RuntimeEnvironment.getApplication())
                        .setPhantomCallback(new PhantomCore.a_2()).build(),
                new PluginUpdateChecker(), new PluginHostInfoProvider());
    }

    /** Puts wallet 1.0.0 where the plug-in center keeps downloads and installs it. */
    public static PluginInfo installWallet100() throws Exception {
        // The path is filesDir/apk_plugin_center/<package>/<versionCode>/file.apk. The version
        // folder 10000 matches the versionCode in the properties.
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "apk_plugin_center/" + WALLET + "/10000/file.apk");
        apk.getParentFile().mkdirs();
        // The apk is a zip holding only plugin.properties with package, versionName, versionCode
        // and label. The label is why the bytes are UTF-8.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("plugin.properties"));
            zip.write(("package=" + WALLET + "\nversionName=1.0.0\nversionCode=10000\nlabel=钱包\n").getBytes("UTF-8"));
        }
        final PluginInfo[] installed = new PluginInfo[1];
        PluginManager.getInstance().installLatestVersion(WALLET, new com.solnorix.plugin.sdk.callback.InstallCallback() {
            @Override
            public void onSuccess(PluginInfo info) {
                installed[0] = info;
            }

            @Override
            public void onFail(PluginError apk, String errorCode, String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
        // The result is read right after the call, so the install must report synchronously;
        // otherwise this returns null.
        return installed[0];
    }
}
