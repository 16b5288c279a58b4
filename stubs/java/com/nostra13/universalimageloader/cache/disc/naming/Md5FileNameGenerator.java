// Stand-in for Universal Image Loader (called members only).
package com.nostra13.universalimageloader.cache.disc.naming;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String imageUri) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(imageUri.getBytes(StandardCharsets.UTF_8));
            // Reads the digest as unsigned; Universal Image Loader reads it as signed and takes
            // abs(), so some names differ.
            return new BigInteger(1, md5).toString(36);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
