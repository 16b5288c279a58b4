/*
 * Tests ApkRepository on a directory holding one folder per version code. Constructing it over
 * three empty apks leaves the two newest. Repeated markUnavailable calls eventually drop a
 * version. update downloads from the local server and keeps the file only when its md5 checks out.
 * Latest-version answers come from getLatestVersionCode.
 */
package com.solnorix.plugin.sdk.apkmanager.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.etc.app.StandIn;
import com.solnorix.plugin.sdk.ErrorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ApkRepositoryTest {
    private File dir;

    @Before
    public void setUp() throws Exception {
        StandIn.setUpApp();
        // "repo" under the app's files directory is the root passed to the repository. Each app id
        // gets a subfolder there.
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "repo");
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** Only the two newest complete versions stay, and a version marked unavailable five times goes. */
    @Test
    public void keepsTwoVersionsAndDropsOneMarkedUnavailable() throws Exception {
        // Empty files are enough: the repository goes by the folder name as version code.
        for (int code : new int[]{10000, 10001, 10002}) {
            File apk = new File(dir, "wallet/" + code + "/file.apk");
            apk.getParentFile().mkdirs();
            apk.createNewFile();
        }
        ApkRepository repository = new ApkRepository("wallet", dir.getAbsolutePath());
        // Of 10000, 10001 and 10002, only the two newest stay, so asking for 10000 gives null.
        assertNull(repository.getApkFile(10000));
        assertEquals(10002, repository.getLatestVersionCode());

        // Four marks still leave 10002 the latest; the fifth removes it, and the latest becomes
        // 10001.
        for (int i = 0; i < 4; i++) {
            repository.markUnavailable(10002);
        }
        assertEquals(10002, repository.getLatestVersionCode());
        repository.markUnavailable(10002);
        assertEquals(10001, repository.getLatestVersionCode());
    }

    /** A download that doesn't match its md5 is dropped; a matching one becomes the latest version. */
    @Test
    public void keepsOnlyAVerifiedDownload() throws Exception {
        // update downloads from the local server, which this test starts itself.
        StandIn.start();
        ApkRepository repository = new ApkRepository("wallet", dir.getAbsolutePath());
        UpdateInfo info = new UpdateInfo();
        info.versionCode = 10001;
        info.url = "http://127.0.0.1:8090/files/wallet-1.0.1.apk";
        // The same url and size are used twice. Only the md5 differs between the two attempts, so
        // the outcome depends on verification alone.
        info.packageSize = 254;
        info.md5 = "00000000000000000000000000000000";
        final String[] outcome = new String[1];
        UpdateListener listener = new UpdateListener() {
            @Override
            public void onStart(String appId, int versionCode) {
            }

            @Override
            public void onProgress(String appId, int versionCode, long downloaded, long total) {
            }

            @Override
            public void onFail(String appId, int versionCode, String errorCode, String errorMsg) {
                outcome[0] = errorCode;
            }

            @Override
            public void onSuccess(String appId, int versionCode) {
                outcome[0] = "ok";
            }
        };
        repository.update(info, listener);
        StandIn.waitFor("the failed download", () -> outcome[0] != null);
        assertEquals(ErrorCode.DOWNLOAD_FAIL.errorCode, outcome[0]);
        // After the failed download the repository holds no version, which it reports as
        // Integer.MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, repository.getLatestVersionCode());

        // The slot is cleared so the second wait sees only the new download's outcome.
        outcome[0] = null;
        UpdateInfo good = new UpdateInfo();
        good.versionCode = 10001;
        good.url = info.url;
        good.packageSize = 254;
        good.md5 = "293a7c72d19eeb1d077a02ca76b0b8ce";
        repository.update(good, listener);
        StandIn.waitFor("the download", () -> outcome[0] != null);
        assertEquals("ok", outcome[0]);
        // The verified file is kept as version 10001.
        assertEquals(10001, repository.getLatestVersionCode());
    }
}
