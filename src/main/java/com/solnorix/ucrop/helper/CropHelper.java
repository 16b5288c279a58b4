/*
 * Builds content or file URIs for image files in one shared cache folder on external storage,
 * makes the camera intent that writes to such a URI, and prunes older copies in that folder.
 * generateUri and generateConfigUri produce URIs through toUri. createCaptureIntent asks the
 * camera to write to the config's outputUri, and deleteStaleFiles later removes superseded files
 * whose names follow the generateConfigUri pattern. The static imageView, config and activity
 * fields hold state shared between callers until release clears them.
 */
package com.solnorix.ucrop.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.io.thirdparty.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class CropHelper {

    public static ImageView imageView;
    public static CropConfig config;
    public static Activity activity;
    public static String tempFileName = "temp";
    /**
     * Fixed when the class loads, from the external storage root; every URI built here points
     * inside this folder.
     */
    private static String cacheDir = Environment.getExternalStorageDirectory() + File.separator + "WlqqImageCache";

    /**
     * Drops the shared references so these static fields no longer hold the activity, view or
     * config.
     */
    public static void release() {
        imageView = null;
        config = null;
        activity = null;
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    /**
     * Records tempFileName in the static field, makes sure the cache folder exists, and returns a
     * URI for image-<millis>.jpg inside it, e.g. cacheDir/image-1000.jpg at millis 1000; the file
     * itself is not created here. Exceptions from mkdir are logged, not thrown, so a URI is
     * returned even if the folder could not be made.
     */
    public static Uri generateUri(String tempFileName) {

        CropHelper.tempFileName = tempFileName;

        File cacheDir = new File(CropHelper.cacheDir);
        if (!cacheDir.exists()) {
            try {
                cacheDir.mkdir();
            } catch (Exception e) {
                LogUtil.logErrorDetail("CropHelper", "generateUri failed: " + CropHelper.cacheDir, e);
            }
        }

        File folder = new File(CropHelper.cacheDir);
        if (!folder.exists()) {
            try {
                folder.mkdir();
            } catch (Exception e) {
                LogUtil.logErrorDetail("CropHelper", "generateUri failed: " + CropHelper.cacheDir, e);
            }
        }
        File imgFile = new File(CropHelper.cacheDir + tempFileName);
        if (!imgFile.getParentFile().exists()) {
            try {
                cacheDir.mkdir();
            } catch (Exception e) {
                LogUtil.logErrorDetail("CropHelper", "generateUri parentFile failed: " + CropHelper.cacheDir, e);
            }
        }

        // Use a temporary file.
        final String filename = String.format("%simage-%d.jpg", File.separator, System.currentTimeMillis());
        return toUri(new File(CropHelper.cacheDir + filename));
    }

    /**
     * From Android N on, a file URI handed to another app fails, so a FileProvider content URI is
     * built with authority "<package>.file_provider", which has to match a provider the app
     * declares; older versions get a plain file URI.
     */
    private static Uri toUri(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = AppContext.getContext();
            uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".file_provider",
                    file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * to make sure our cache does not grow out of hand delete old and unused image files
     */
    public static void deleteStaleFiles() {
        File parentDir = new File(cacheDir);
        if (parentDir.exists()) {
            // listFiles returns null when the folder can't be read, hence the null check.
            File[] files = parentDir.listFiles();
            if (files != null && files.length > 0) {
                List<File> fileList = Arrays.asList(files);
                // Only names containing "&" are considered, i.e. those built by generateConfigUri
                // as "<millis>&<sourceName>". A file is deleted when any file that has the same
                // source part is newer. A file never deletes itself because its own
                // lastModified is not less than itself.
                for (File file : files) {
                    String[] names = file.getName().split("&");
                    if (names.length > 1) {

                        for (File referenceFile : fileList) {
                            String[] referenceNames = referenceFile.getName().split("&");
                            if (referenceNames.length > 1 && referenceNames[1].equals(names[1])) {
                                if (file.lastModified() < referenceFile.lastModified()) {
                                    FileUtils.delete(file);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On N and later the URI is a content URI, and the read grant flag lets the receiving camera
     * app access it.
     */
    public static Intent createCaptureIntent(CropConfig mConfig) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, mConfig.outputUri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    /**
     * Names the file <millis>&<sourceName> so deleteStaleFiles can group copies of one source: for
     * sourceName "avatar", calls at millis 1000 and 2000 give 1000&avatar and 2000&avatar, and the
     * next cleanup removes 1000&avatar if 2000&avatar has a newer modification time.
     */
    public static Uri generateConfigUri(CropConfig config) {
        final String filename = String.format("%s%s%d&%s",
                (CropHelper.cacheDir),
                File.separator,
                System.currentTimeMillis(),
                config.sourceName);
        return toUri(new File(filename));
    }

}
