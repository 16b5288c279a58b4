/*
 * Converts between strings and gzip-compressed byte arrays in memory, using a UTF-8 compressor, a
 * compressor taking a charset name, and a decompressor. Each catches IOException, prints it and
 * returns an empty array or null instead of throwing.
 */
package com.solnorix.utils;

import com.solnorix.utils.io.IoUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip工具类
 */
public final class GzipUtil {

    /**
     * 将字符使用utf-8压缩
     */
    public static byte[] gzipCompress(String str) {
        if (str == null || str.length() == 0) {
            return new byte[0];
        }

        
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes("utf-8"));
            // Closing the gzip stream first writes its trailer into out; reading out earlier would
            // give an incomplete archive.
            gzip.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing again here releases the streams on the error path as well.
            IoUtil.closeQuietly(gzip,out);
        }
        
        return new byte[]{};
    }

    /**
     * 将字符串按照指定的字符集压缩成字节数组
     */
    public static byte[] gzipCompressWithCharset(String str, String charsetName) {
        if (str == null || str.length() == 0) {
            // Unlike gzipCompress, empty input and failures give null rather than an empty array;
            // an unknown charset name throws UnsupportedEncodingException, an IOException, so it
            // also ends in null.
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes(charsetName));
            gzip.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(gzip,out);
        }

        return null;
    }

    /**
     * 解压缩
     */
    public static String gzipDecompress(byte[] bytes, String charsetName) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        GZIPInputStream gunzip = null;
        try {
            gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[2048];
            int n;
            // Reads 2048-byte chunks until read returns -1 at end of data; bytes without a valid
            // gzip header fail in the constructor above and yield null.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(charsetName);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(out,in,gunzip);
        }

        return null;
    }
}
