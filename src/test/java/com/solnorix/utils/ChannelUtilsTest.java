/*
 * Tests reading a distribution channel from the zip comment of the APK the application runs from.
 * apkWithChannel writes a one-entry zip whose comment ends in the channel block. The test points
 * sourceDir at that file and expects getChannel to return the channel until removeChannelInfo
 * strips the block; after that, and for an APK that doesn't exist, the default comes back.
 */
package com.solnorix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** An APK whose zip comment carries the channel block: channel, 2-byte length, magic. */
    private File apkWithChannel(String channel) throws Exception {
        File apk = tmp.newFile("app.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(new byte[]{1, 2, 3});
        zip.closeEntry();
        // Once the comment is written as UTF-8, the length char and '\0' become the two length
        // bytes, low byte first: for "huawei" that is 6, then 0. This holds only while the channel
        // is ASCII and shorter than 128 characters, so that each char is one byte.
        zip.setComment(channel + (char) channel.length() + '\0' + "!ZXK!");
        zip.close();
        return apk;
    }

    @Test
    public void readsTheChannelFromTheApkCommentAndStripsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = apkWithChannel("huawei");
        // getChannel finds the APK through sourceDir, so this is set before the first call.
        app.getApplicationInfo().sourceDir = apk.getPath();

        assertEquals("huawei", ChannelUtils.getChannel(app, "official"));

        ChannelUtils.removeChannelInfo(apk);
        assertNull(ChannelUtils.ApkCommentHelper.readChannel(apk));
        assertEquals("official", ChannelUtils.getChannel(app, "official"));
        // what is left is the plain APK with an empty comment
        ZipFile zip = new ZipFile(apk);
        assertEquals(null, zip.getComment());
        // Stripping the block leaves the entry data as it was: classes.dex still holds its 3
        // bytes.
        assertEquals(3, zip.getEntry("classes.dex").getSize());
        zip.close();
    }

    @Test
    public void missingApkGivesTheDefault() {
        Application app = RuntimeEnvironment.getApplication();
        // The file is never created, and getChannel falls back to the default instead of throwing.
        app.getApplicationInfo().sourceDir = new File(tmp.getRoot(), "none.apk").getPath();
        assertEquals("official", ChannelUtils.getChannel(app, "official"));
    }
}
