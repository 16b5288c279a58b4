/*
 * Runs the plug-in center with wallet 1.0.0 installed. Its list's first row shows the label, then
 * the server's 1.0.1 offer. The test clicks the row's button to download and again to install,
 * confirms the dialog, and waits for 1.0.1. The helpers lay the ListView out on every read so the
 * row reflects the adapter's latest state.
 */
package com.solnorix.plugin.sdk.plugincenter.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solnorix.dialog.DialogRes;
import com.solnorix.etc.app.StandIn;
import com.solnorix.plugin.sdk.PluginManager;
import com.solnorix.plugin.sdk.Plugins;
import com.solnorix.plugin.sdk.Resources2.Ids;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PluginCenterActivityTest {

    @Before
    public void setUp() throws Throwable {
        Plugins.init();
        Plugins.installWallet100();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** The installed wallet is listed, the server's 1.0.1 is offered, downloaded and installed. */
    @Test
    public void listsThePluginAndUpdatesIt() throws Exception {
        PluginCenterActivity activity = Robolectric.buildActivity(PluginCenterActivity.class).setup().get();
        final ListView list = activity.findViewById(Ids.list_view);
        assertEquals("钱包", text(list, Ids.title));
        // The offer appears only after an asynchronous update check, so the test waits for the
        // button text before reading the new-version line.
        StandIn.waitFor("the offer", () -> "下载更新".equals(text(list, Ids.operate_btn)));
        assertEquals("发现新版本 1.0.1", text(list, Ids.new_version));

        row(list).findViewById(Ids.operate_btn).performClick();
        // The same button switches from download to install once the apk is on disk.
        StandIn.waitFor("the download", () -> "安装更新".equals(text(list, Ids.operate_btn)));
        row(list).findViewById(Ids.operate_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Installing asks for confirmation; the right button accepts it.
        dialog.findViewById(DialogRes.IdRes.dialog_btn_right).performClick();
        StandIn.waitFor("the install", () -> "1.0.1".equals(
                PluginManager.getInstance().getPackageManager().getPackage(Plugins.WALLET).versionName));
    }

    private static View row(ListView list) {
        // A ListView creates its row views only during layout. Measuring with zero specs and
        // laying out at 480×800 on each call makes child 0 the current first row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }

    private static String text(ListView list, int id) {
        View view = row(list).findViewById(id);
        // Hidden views give null, so a wait on a button's text stays false until that button is
        // shown.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }
}
