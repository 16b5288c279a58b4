/*
 * Exercises PluginManager against the local server started by Plugins.init, which runs before each
 * test; StandIn.stop runs after each. The tests cover starting a missing plug-in, installing the
 * local 1.0.0 apk and checking for 1.0.1, an empty update check, the install rules, and refusing
 * to replace a running plug-in. Callbacks write into single-slot arrays, and StandIn.waitFor holds
 * the test until an asynchronous result lands. Checks made right after a call, with no wait, rely
 * on that call answering synchronously.
 */
package com.solnorix.plugin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.etc.app.StandIn;
import com.solnorix.plugin.sdk.apkmanager.callback.UpdateCallback2;
import com.solnorix.plugin.sdk.callback.PluginCallback;
import com.solnorix.plugin.sdk.model.PluginInfo;
import com.solnorix.plugin.sdk.plugincenter.ui.ForceUpdateDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Throwable {
        // A freshly initialized manager is needed for each test, because installs and downloads
        // from one test would otherwise change the next.
        Plugins.init();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** Starting a plug-in that isn't there asks the server, downloads 1.0.1, installs and starts it. */
    @Test
    public void startDownloadsInstallsAndStartsTheServersVersion() throws Exception {
        final PluginInfo[] started = new PluginInfo[1];
        PluginManager.getInstance().startPlugin(Plugins.WALLET, new PluginCallback.Adapter() {
            @Override
            public void onStartSuccess(PluginInfo info) {
                started[0] = info;
            }
        });
        // Starting goes through a server query, a download and an install, so the test waits on
        // the callback instead of asserting at once.
        StandIn.waitFor("the wallet's start", () -> started[0] != null);
        assertEquals("1.0.1", started[0].versionName);
        // The package manager's entry for the wallet must be marked started, not merely installed.
        assertTrue(PluginManager.getInstance().getPackageManager().getPackage(Plugins.WALLET).isStarted());
    }

    /** An apk in the plug-in center installs; the server then has 1.0.1 for it. */
    @Test
    public void installsTheLocalApkAndFindsTheServersUpdate() throws Exception {
        PluginInfo installed = Plugins.installWallet100();
        // 10000 and "1.0.0" come from the plugin.properties that installWallet100 writes into the
        // apk.
        assertEquals(10000, installed.versionCode);
        assertEquals("1.0.0", PluginManager.getInstance().getPackageManager().getPackage(Plugins.WALLET).versionName);

        final List<?>[] updates = new List<?>[1];
        PluginManager.getInstance().checkUpdates(Collections.singletonList(installed),
                new UpdateCallback2<List<UpdateInfo>>() {
                    @Override
                    public void onSuccess(List<UpdateInfo> result) {
                        updates[0] = result;
                    }

                    @Override
                    public void onError(String code, String message, Throwable exception) {
                        // Any error fails the test with the server's message instead of leaving
                        // the wait to time out.
                        throw new AssertionError(message);
                    }
                });
        StandIn.waitFor("the update check", () -> updates[0] != null);
        // The cast is needed because the slot holds List<?>. The server's offer is 10001, the code
        // paired with 1.0.1.
        UpdateInfo update = (UpdateInfo) updates[0].get(0);
        assertEquals(Plugins.WALLET, update.packageName);
        assertEquals(10001, update.versionCode);
    }

    /** A check of no plug-ins fails; a callback that takes only a success hears nothing. */
    @Test
    public void checkingNoPluginsEndsForASuccessOnlyCallback() {
        final boolean[] succeeded = new boolean[1];
        // The lambda supplies only the success method. The check follows with no wait, so the
        // failure for an empty list must end the call without invoking it.
        PluginManager.getInstance().checkUpdates(Collections.<PluginInfo>emptyList(), result -> succeeded[0] = true);
        assertFalse(succeeded[0]);
    }

    /** Without an apk, or with one no newer than the installed plug-in, nothing is installed. */
    @Test
    public void installNeedsANewerApk() throws Exception {
        final String[] error = new String[1];
        com.solnorix.plugin.sdk.callback.InstallCallback callback = new com.solnorix.plugin.sdk.callback.InstallCallback() {
            @Override
            public void onSuccess(PluginInfo info) {
                error[0] = "installed";
            }

            @Override
            public void onFail(com.solnorix.plugin.sdk.model.PluginError apk, String errorCode, String errorMessage) {
                // A result is stored as "code: message". The success branch writes "installed", so
                // an unwanted install also breaks the comparison.
                error[0] = errorCode + ": " + errorMessage;
            }
        };
        PluginManager.getInstance().installLatestVersion(Plugins.WALLET, callback);
        // With no apk in the download directory, installing fails with NO_LOCAL_PLUGIN_APK.
        assertEquals(ErrorCode.NO_LOCAL_PLUGIN_APK.errorCode + ": " + ErrorCode.NO_LOCAL_PLUGIN_APK.errorMsg, error[0]);

        Plugins.installWallet100();
        PluginManager.getInstance().installLatestVersion(Plugins.WALLET, callback);
        // Once 1.0.0 is installed, the same apk is no newer. This failure passes a null code,
        // which the concatenation prints as "null".
        assertEquals("null: " + Plugins.WALLET + "(1.0.0), there is no new version plugin apk", error[0]);
    }

    /** A running plug-in below the asked version isn't replaced: the force update screen opens. */
    @Test
    public void runningPluginBelowTheAskedVersionOpensForceUpdate() throws Exception {
        Plugins.installWallet100();
        PluginManager.getInstance().getPackageManager().getPackage(Plugins.WALLET).phantomPackage.d();
        final String[] error = new String[1];
        // 10001 is above the installed 10000, so the request needs an upgrade the manager refuses
        // here.
        PluginManager.getInstance().startPluginWithVersion(Plugins.WALLET, 10001, new PluginCallback.Adapter() {
            @Override
            public void onStartFail(PluginInfo info, String errorCode, String errorMessage) {
                error[0] = errorCode;
            }
        });
        StandIn.waitFor("the refusal", () -> error[0] != null);
        assertEquals(ErrorCode.STARTED_PLUGIN_CAN_NOT_UPGRADE.errorCode, error[0]);
        // The force-update screen is started from the application context, so it is recorded on
        // the application's shadow, and it carries the asked version as "version".
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ForceUpdateDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10001, next.getIntExtra("version", 0));
    }
}
