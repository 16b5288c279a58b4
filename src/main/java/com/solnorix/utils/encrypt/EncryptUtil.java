package com.solnorix.utils.encrypt;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class EncryptUtil {

    /**
     * RSA (PKCS#1 padding) with a Base64 X.509 public key.
     */
    public static byte[] encrypt(String base64PublicKey, byte[] data) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /**
     * The MD5 of the file at the path, or null when it can't be read.
     */
    public static String md5(String path) {
        return Md5Utils.getFileMd5(path);
    }

    public static String fileMd5(String path) {
        return Md5Utils.getFileMd5(path);
    }
}
