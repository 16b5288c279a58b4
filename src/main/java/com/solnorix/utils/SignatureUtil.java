/*
 * Returns the signing certificates of an installed package, and the MD5 hex digest of each
 * certificate of the calling app.
 */
package com.solnorix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public final class SignatureUtil {

    /**
     * Each hash byte becomes two lowercase hex characters, so the 16-byte MD5 digest yields 32
     * characters; any exception is logged and gives "".
     */
    private static final String md5Hex(byte[] bytes) {
        char[] hex = "0123456789abcdef".toCharArray();
        char[] chars;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte[] hash = digest.digest();
            int length = hash.length;
            chars = new char[length << 1];
            byte b;
            int i = 0;
            for (int index = 0; i < length; i++) {
                b = hash[i];
                // The byte is sign-extended to int, but the shift and mask keep only the high
                // nibble: 0xA3 gives (0xFFFFFFA3 >>> 4) & 0x0F = 0xA, written as 'a', then '3'
                // from the low nibble.
                chars[index++] = hex[(b >>> 4) & 0x0F];
                chars[index++] = hex[b & 0x0F];
            }
        } catch (Exception e) {
            LogUtil.logErrorThrowable(e);
            return "";
        }
        return new String(chars);
    }

    public static final String[] getSignatureHashes(Context context) {
        if (context == null) {
            // A null context yields an empty array, while a package with no signatures yields
            // null, so callers must handle both.
            return new String[0];
        }
        Signature[] signatures = getSignatures(context, context.getPackageName());
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        String[] hashes = new String[signatures.length];
        for (int i = 0; i < hashes.length; i++) {
            // Hashes keep the order of the signatures array.
            hashes[i] = md5Hex(signatures[i].toByteArray());
        }
        return hashes;
    }

    public static final Signature[] getSignatures(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try {
            // An unknown package raises NameNotFoundException, which is mapped to null like an
            // empty name.
            info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info == null) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return info.signatures;
    }

}
