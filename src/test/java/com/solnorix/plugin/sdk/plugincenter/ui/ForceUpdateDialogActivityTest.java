/*
 * Opens ForceUpdateDialogActivity for the wallet with a required version of 10001. Plugins.init
 * and installWallet100 first leave 1.0.0 installed. The test checks the dialog's message, presses
 * its right button, and waits for the install toast and for 1.0.1 to be installed.
 */
package com.solnorix.plugin.sdk.plugincenter.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.solnorix.etc.app.StandIn;
import com.solnorix.plugin.sdk.PluginManager;
import com.solnorix.plugin.sdk.Plugins;
import com.solnorix.plugin.sdk.Resources2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateDialogActivityTest {

    @Before
    public void setUp() throws Throwable {
        // Only 1.0.0 is installed, so asking for 10001 needs the server's 1.0.1.
        Plugins.init();
        Plugins.installWallet100();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** Asked for 1.0.1, the dialog downloads it from the server, installs it and announces the restart. */
    @Test
    public void downloadsAndInstallsTheRequiredVersion() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForceUpdateDialogActivity.class)
                .putExtra("packageName", Plugins.WALLET).putExtra("version", 10001);
        // setup() runs the activity's lifecycle, which shows the dialog that
        // ShadowDialog.getLatestDialog then returns.
        Robolectric.buildActivity(ForceUpdateDialogActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message combines the plug-in's label from its properties with the required version's
        // name.
        assertEquals("钱包需要升级到 1.0.1 才能使用",
                ((TextView) dialog.findViewById(Resources2.Ids.tv_content)).getText().toString());

        dialog.findViewById(Resources2.Ids.btn_right).performClick();
        // Download and install finish asynchronously. The toast text is the signal that the
        // install is done, and the version check follows it.
        StandIn.waitFor("the install", () -> "安装完成，即将重启应用".equals(StandIn.toastText()));
        assertEquals("1.0.1", PluginManager.getInstance().getPackageManager().getPackage(Plugins.WALLET).versionName);
    }
}
