package com.solnorix.downloader.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 下载文件名与 mime 类型
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * The last path segment of the url, or null when the url has none.
     */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * The mime type for the file's extension, or null when the extension is unknown.
     */
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    public static String getMimeType(File file) {
        return getMimeType(file.getAbsolutePath());
    }

    /**
     * True when the folder's volume has more than the given bytes free.
     */
    public static boolean isEnoughUsableSpace(File dir, long bytes) {
        return StorageUtils.hasEnoughSpace(dir, bytes);
    }
}
