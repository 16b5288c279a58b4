/*
 * Computes the MD5 of a file's contents as hex text. Any failure gives null instead of an
 * exception, and md5 and fileMd5 return the same result as getFileMd5.
 */
package com.solnorix.utils.encrypt;

import com.solnorix.utils.io.IoUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件 MD5
 */
public final class Md5Utils {

    private Md5Utils() {
    }

    /**
     * The file's MD5 as 32 lower-case hex digits, or null when the file can't be read.
     */
    public static String getFileMd5(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The file is read in 8192-byte chunks, so memory use stays fixed whatever the file
            // size.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // The & 0xff turns the signed byte into 0..255, so -1 prints as "ff"; %02x pads 10
                // to "0a" and keeps the length at 32.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing file, a read error or a missing algorithm all end here as null.
            return null;
        } finally {
            // If opening the file failed, in is still null, and closeQuietly skips it.
            IoUtil.closeQuietly(in);
        }
    }

    public static String md5(String path) {
        return getFileMd5(path);
    }

    public static String fileMd5(String path) {
        return getFileMd5(path);
    }
}
