/*
 * Computes a lowercase hex MD5 of the calling app's signing certificate. getPackageSignatures
 * fetches the signatures for the app's own package name through PackageManager, toMd5Hex hashes
 * each signature's bytes, and the first result is returned. Null comes back for a null context, a
 * missing package, an absent signature array or a digest failure.
 */
package com.solnorix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * SignatureUtils2:提供获取应用签名MD5方法
 */
public final class SignatureUtils2 {

    /**
     * 获取应用签名MD5
     *
     * @param context 上下文
     * @return 应用签名MD5
     */
    public static String getSignatureMd5(final Context context) {
        if (context == null) {
            return null;
        }

        final Signature[] sis = getPackageSignatures(context, context.getPackageName());
        if (sis == null || sis.length == 0) {
            return null;
        }
        final int len = sis.length;
        final String[] sigStr = new String[len];// 每个签名的MD5十六进制字符串
        // A hash is computed for every signature, but only the first entry of the array is used.
        for (int i = 0; i < len; i++) {
            String hexSToMd5 = toMd5Hex(sis[i].toByteArray());
            sigStr[i] = hexSToMd5;
        }

        return sigStr[0]; // 优先取第一个
    }

    /**
     * An empty or null package name returns null before PackageManager is queried; a
     * NameNotFoundException also gives null.
     */
    private static final Signature[] getPackageSignatures(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (pkgInfo != null) {
                return pkgInfo.signatures;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // empty
        }

        return null;
    }

    /**
     * Any exception while digesting is swallowed and yields null rather than a partial string.
     */
    private static final String toMd5Hex(byte[] b) {
        final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
                'd', 'e', 'f'};
        String signatureMd5 = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(b);
            b = md.digest();

            int k;
            // MD5 yields 16 bytes, so the result is always 32 hex characters.
            char str[] = new char[b.length * 2]; // 每字节2个字符
            int i = 0;
            for (byte byte0 : b) {
                // The byte is sign-extended into k, so the high nibble is masked with 0xf after
                // the shift. For example, the byte 0xAB, which is -85, produces 'a' and then 'b'.
                k = byte0;
                str[i++] = hexDigits[k >>> 4 & 0xf];
                str[i++] = hexDigits[k & 0xf];
            }

            signatureMd5 = new String(str);
        } catch (Exception e) {
            // empty since we cannot do much here.
        }

        return signatureMd5;
    }
}
