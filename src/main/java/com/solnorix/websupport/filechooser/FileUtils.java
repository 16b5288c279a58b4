/*
 * Builds paths for camera capture files under a webCamera folder in the app cache.
 * createCameraFile needs a non-empty name and the context from AppContext, and it returns only a
 * File path object. getCameraDir picks the directory and creates it if needed.
 */
package com.solnorix.websupport.filechooser;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;

import java.io.File;

public class FileUtils {

    private static final String WEB_CAMERA = "webCamera";

    public static File createCameraFile(String fileName) {
        Context context = AppContext.getContext();
        if (TextUtils.isEmpty(fileName) || context == null) {
            return null;
        }
        return new File(getCameraDir(context), fileName);
    }

    // Prefers the external cache dir; falls back to the parent dir if the subfolder cannot be created.
    public static String getCameraDir(Context context) {
        String dir = null;
        // The external cache is used when storage is mounted or built in; getExternalCacheDir may
        // still return null, which falls back to the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir == null) {
                dir = context.getCacheDir().getPath();
            } else {
                dir = externalCacheDir.getPath();
            }
        } else {
            dir = context.getCacheDir().getPath();
        }
        File cacheDir;
        if (TextUtils.isEmpty(WEB_CAMERA)) {
            cacheDir = new File(dir);
        } else {
            cacheDir = new File(dir + File.separator + WEB_CAMERA);
        }
        // For example, if .../cache/webCamera cannot be made, the returned path becomes .../cache.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            cacheDir = cacheDir.getParentFile();
        }
        return cacheDir.getAbsolutePath();
    }
}
