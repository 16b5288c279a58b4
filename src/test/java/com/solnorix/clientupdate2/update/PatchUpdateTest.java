/*
 * Checks the patch path of an update: an old APK is made by flipping one byte of the served 1.0.1
 * APK, a bsdiff patch from old to new is written into the served files folder, and the controller
 * gets an UpdateInfo naming both the full APK and the patch. With BsPatchUpdater set, the
 * controller downloads the patch, applies it to the old APK and starts show_install, after which
 * the test checks the saved patch and the result's MD5. tearDown deletes the written patch from
 * the folder.
 */
package com.solnorix.clientupdate2.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.solnorix.clientupdate.UpdateManager;
import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.update.BsPatchUpdater;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.stats.impl.TalkingDataTracker;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.encrypt.Md5Utils;

import io.sigpipe.jbsdiff.Diff;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PatchUpdateTest {
    /**
     * Written into the folder whose files the url /files names below, so patchUrl can fetch it;
     * deleted in tearDown.
     */
    private final File served = new File("stubs/server/files/enterprise-1.0.1.patch");
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        AnalyticsTracker.getInstance().init(app);
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
        served.delete();
    }

    /** The update for 1.0.1 comes as a bsdiff patch against the installed APK: it is downloaded, applied and offered to install. */
    @Test
    public void patchIsDownloadedAndAppliedToTheInstalledApk() throws Exception {
        byte[] newApk = Files.readAllBytes(new File("stubs/server/files/enterprise-1.0.1.apk").toPath());
        byte[] oldApk = newApk.clone();
        // XOR with 0x5a changes byte 100 and nothing else, so the patch must restore just that
        // byte.
        oldApk[100] ^= 0x5a;
        File installed = new File(app.getCacheDir(), "installed.apk");
        Files.write(installed.toPath(), oldApk);
        try (OutputStream out = new FileOutputStream(served)) {
            // Writes a bsdiff patch that turns oldApk into newApk.
            Diff.diff(oldApk, newApk, out);
        }
        UpdateInfo info = new UpdateInfo();
        info.url = "http://127.0.0.1:8090/files/enterprise-1.0.1.apk";
        info.md5 = "ecb9d21448d0f7f98b2a955cf961632f";
        // packageSize is the full new APK's length, while patchSize below is the patch file's
        // length.
        info.packageSize = newApk.length;
        info.versionCode = 2;
        info.patchAlgorithm = "bsdiff";
        info.patchUrl = "http://127.0.0.1:8090/files/" + served.getName();
        // The patch MD5 is taken from the file just written, so it matches what the server sends.
        info.patchMd5 = Md5Utils.getFileMd5(served.getAbsolutePath());
        info.patchSize = served.length();
        // localPath points at the old APK the patch is applied to.
        info.localPath = installed.getAbsolutePath();
        // The patcher is set on the clientupdate UpdateManager, while the controller below comes
        // from the clientupdate2 UpdateManager.
        UpdateManager.setPatcher(new BsPatchUpdater());

        UpdateController controller = com.solnorix.clientupdate2.UpdateManager.getInstance().getController(false);
        controller.handleUpdateInfo(info, false);
        controller.doUpdate(false);
        // Each poll drains the started-activity queue and the wait ends when a show_install start
        // appears.
        StandIn.waitFor("the install dialog", () -> {
            Intent next;
            while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                if ("show_install".equals(next.getStringExtra("action"))) {
                    return true;
                }
            }
            return false;
        });
        // The downloaded patch is kept in the download folder under its MD5 as file name.
        assertTrue(new File(controller.getDownloadDir(), info.patchMd5).exists());
        // The APK the controller points at must have the full APK's MD5, so the patch rebuilt the
        // new file exactly.
        assertEquals(info.md5, Md5Utils.getFileMd5(controller.getApkFilePath()));
    }
}
