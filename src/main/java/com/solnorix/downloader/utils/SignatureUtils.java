/*
 * Computes a file's MD5 as a 32-character lower-case hex string; any exception while opening or
 * reading is passed to CrashReporter and the method returns null, with the stream closed quietly
 * in every case.
 */
package com.solnorix.downloader.utils;

import com.solnorix.crash.CrashReporter;
import com.solnorix.utils.io.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class SignatureUtils {

    public static String calculateMD5(File file) {
        String MD5Str = null;
        InputStream inputStream = null;
        try {
            int length = 0;
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Loops until read returns -1 at end of file; reads of zero bytes are skipped by the
            // length check.
            while (length != -1) {
                length = inputStream.read(buffer);
                if (length > 0) {
                    digest.update(buffer, 0, length);
                }
            }
            MD5Str = convertHashToString(digest.digest());
        } catch (Exception e) {
            CrashReporter.report(e);
        } finally {
            IoUtil.closeQuietly(inputStream);
        }
        return MD5Str;
    }

    private static String convertHashToString(byte[] md5Bytes) {
        String returnVal = "";
        for (int i = 0; i < md5Bytes.length; i++) {
            // Adding 0x100 forces three hex digits, so dropping the first keeps a leading zero:
            // byte 0x0a gives 266, "10a", then "0a".
            returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return returnVal;
    }
}
