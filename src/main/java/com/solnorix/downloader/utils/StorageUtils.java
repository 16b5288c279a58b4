/*
 * Small file-system checks: whether a path lies under the external storage directory, and whether
 * a location has more usable bytes than requested.
 */
package com.solnorix.downloader.utils;

import android.os.Environment;

import java.io.File;

public class StorageUtils {

    public static boolean isExtraStoragePath(String path) {
        boolean result = false;
        File externalStorage = Environment.getExternalStorageDirectory();
        if (externalStorage != null && path.startsWith(externalStorage.getAbsolutePath())) {
            result = true;
        }
        return result;
    }

    public static boolean hasEnoughSpace(File file, long spaceInByte) {
        // Strictly greater, so exactly the requested number of free bytes is not enough; a null
        // file gives false.
        return file != null && getUsableSpace(file) > spaceInByte;
    }

    public static long getUsableSpace(File path) {
        return path.getUsableSpace();
    }
}
