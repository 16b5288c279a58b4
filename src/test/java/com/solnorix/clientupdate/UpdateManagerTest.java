package com.solnorix.clientupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.widget.TextView;

import com.solnorix.clientupdate2.ui.DialogActivity;
import com.solnorix.etc.app.StandIn;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.stats.impl.TalkingDataTracker;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.encrypt.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private Application app;
    /**
     * Every action seen so far, in start order, kept across waits so the wait's description lists
     * them.
     */
    private final List<String> actions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // the installed app is signed (the update request names its signature)
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        // The tracker instance is set and initialised before any update call.
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        AnalyticsTracker.getInstance().init(app);
        StandIn.start();
        UpdateManager.setRequester(new UpdateRecordRequester("http://127.0.0.1:8090"));
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** A user's check finds 1.0.1 on the server, shows it, and "update now" downloads the APK and offers to install it. */
    @Test
    public void userCheckShowsTheNewVersionAndDownloadsIt() throws Exception {
        // The check reports back by starting DialogActivity, and show_update_info is the start it
        // makes when the server has a newer version.
        UpdateManager.checkAndUpdate(app, true, false);
        Intent info = waitForAction("show_update_info");
        Robolectric.buildActivity(DialogActivity.class, info).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's title and content text must match what the server's record holds.
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_tv_content)).getText().toString().contains("示例更新：问题修复"));

        // The right-hand button starts the download, which ends with a show_install start.
        dialog.findViewById(R.id.dialog_btn_right).performClick();
        Intent install = waitForAction("show_install");
        File apk = new File(app.getFilesDir(), "enterprise_update_apk.apk");
        // The downloaded file must match the expected MD5 byte for byte.
        assertEquals("ecb9d21448d0f7f98b2a955cf961632f", Md5Utils.getFileMd5(apk.getAbsolutePath()));

        Robolectric.buildActivity(DialogActivity.class, install).setup();
        // Pressing install starts a VIEW intent on a content uri with read permission granted.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
        Intent installer = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * Each poll drains every queued intent and logs its action; found keeps the last match, in an
     * array because the lambda cannot assign a local.
     */
    private Intent waitForAction(final String action) throws InterruptedException {
        final Intent[] found = new Intent[1];
        StandIn.waitFor(action + " after " + actions, () -> {
            Intent next;
            while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                actions.add(next.getStringExtra("action"));
                if (action.equals(next.getStringExtra("action"))) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
