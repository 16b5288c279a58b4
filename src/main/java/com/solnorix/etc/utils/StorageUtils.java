package com.solnorix.etc.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders of the app's own storage.
 */
public class StorageUtils {

    /**
     * The named folder under the app's external files directory when storage is mounted, else under
     * its internal files directory; made when missing.
     */
    public static File getDirectory(Context context, String name) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalFilesDir(null);
        }
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
