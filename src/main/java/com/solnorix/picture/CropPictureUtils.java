package com.solnorix.picture;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for pictures picked from the gallery.
 */
public class CropPictureUtils {

    /**
     * A file path for the picked picture: the path of a file uri, the media store's path of a
     * content uri, or else a copy of the content in the app's cache; null when it can't be read.
     */
    public static String getSmartFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File copy = new File(context.getCacheDir(), "picked-" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null && write(in, copy) ? copy.getPath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean copyFile(String srcPath, String dstPath) {
        if (srcPath == null || dstPath == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(srcPath)) {
            return write(in, new File(dstPath));
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean write(InputStream in, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }
}
