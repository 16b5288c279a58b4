/*
 * Decides whether a path lies under the primary external storage directory by a string prefix
 * test; returns false when that directory is null.
 */
package com.solnorix.downloader1.support;

import android.os.Environment;

import java.io.File;

public class ExternalStorage {
    public static boolean isInExternalStorage(String filepath) {
        File dir = Environment.getExternalStorageDirectory();
        if (dir != null) {
            return filepath.startsWith(dir.getAbsolutePath());
        }
        return false;
    }
}
