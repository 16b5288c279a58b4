/*
 * Reads a channel string stored at the end of an APK file, and can strip that string from an APK.
 * The file tail is the channel bytes in UTF-8, then their count as a little-endian 16-bit value,
 * then the MAGIC bytes. readChannel and stripChannel walk backward from the end of the file
 * through these three parts. getChannel(Context) finds the app's own APK, reads its tail and falls
 * back to a caller default on any failure. A separate static field holds a channel given to
 * setChannel; getChannel() returns it and is null until setChannel has run.
 */
package com.solnorix.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 用于渠道获取.
 */
public final class ChannelUtils {

    private static final String TAG = ChannelUtils.class.getSimpleName();

    /**
     * Set only by setChannel and read only by getChannel(); getChannel(Context) never reads or
     * writes it.
     */
    private static String channel;

    /**
     * Throwing here also stops instantiation through reflection, since that still runs this
     * constructor.
     */
    private ChannelUtils() {
        throw new AssertionError("Don't instance! ");
    }

    /**
     * 获取渠道信息.
     *
     * @param context 上下文
     * @param defaultChannel 默认渠道
     * @return 渠道号
     */
    public static String getChannel(Context context, String defaultChannel) {
        // This local shadows the static field, so reading the APK never updates the value that
        // getChannel() returns.
        String channel = null;

        // Any failure lands in the empty catch and leaves channel null: a missing path, an I/O
        // error, or a file shorter than the tail. The caller then gets defaultChannel.
        try {
            String apkPath = ApkCommentHelper.getApkPath(context);
            File apk = new File(apkPath);

            channel = ApkCommentHelper.getChannel(apk);
        } catch (Exception e) {
        }

        // A null from a file without the marker gives the default, as a failure does; an empty
        // channel cannot occur here because readChannel rejects a length of zero.
        if (channel != null) {
            return channel;
        } else {
            return defaultChannel;
        }
    }

    /**
     * The channel the application set at start.
     */
    public static String getChannel() {
        return channel;
    }

    /**
     * The context argument is not used; only the string is stored.
     */
    public static void setChannel(Context context, String channel) {
        ChannelUtils.channel = channel;
    }

    /**
     * 擦除APK文件的渠道.
     *
     * @param file APK文件
     * @return true: 成功擦除
     */
    public static boolean removeChannelInfo(File file) throws IOException {
        return ApkCommentHelper.stripChannel(file);
    }

    /**
     * Works on the tail layout described above: getApkPath locates the file, readChannel and
     * stripChannel parse it, and the two short helpers handle the little-endian length field.
     */
    public static class ApkCommentHelper {

        /**
         * Expected as the last bytes of the file; isMagic compares the bytes read there against
         * it.
         */
        static final byte[] MAGIC = new byte[]{
                0x21, 0x5a, 0x58, 0x4b, 0x21 //  "!ZXK!"
        };

        /**
         * Tries sourceDir, then publicSourceDir, then getPackageCodePath(), and takes the first
         * that is not null.
         */
        private static String getApkPath(Context context) {
            final ApplicationInfo appInfo = context.getApplicationInfo();
            String sourceDirPath = appInfo.sourceDir;
            if (sourceDirPath == null) {
                sourceDirPath = appInfo.publicSourceDir; // 获取原始apk的路径
                if (sourceDirPath == null) {
                    sourceDirPath = context.getPackageCodePath();
                }
            }

            return sourceDirPath;
        }

        /**
         * The length check comes first, so the loop can index b safely up to MAGIC.length.
         */
        private static boolean isMagic(final byte[] b) {
            if (b.length != MAGIC.length) {
                return false;
            }
            for (int i = 0; i < MAGIC.length; ++i) {
                if (b[i] != MAGIC[i]) {
                    return false;
                }
            }
            return true;
        }

        /**
         * The cast keeps only the low 16 bits of v, so for example 0 is written as the two bytes
         * 00 00.
         */
        private static void writeShort(int v, DataOutput out)
                throws IOException {

            byte[] b = ByteBuffer
                    .allocate(2)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .putShort((short) v)
                    .array();
            out.write(b);
        }

        /**
         * The result is signed, so stored lengths above 32767 come back negative. For example, the
         * bytes 0A 00 read as 10.
         */
        private static short readShort(DataInput in) throws IOException {
            byte[] b = new byte[2];
            in.readFully(b);
            return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
        }

        public static String readChannel(File file) throws IOException {
            final RandomAccessFile in = new RandomAccessFile(file, "r");
            try {
                // For a 1000-byte file the marker is read at offset 995 and the length at 993.
                // With a length of 10, the channel is read from offsets 983 to 992.
                long pos = in.length() - MAGIC.length;
                byte[] b = new byte[MAGIC.length];

                in.seek(pos);
                in.readFully(b);

                // 判断魔术字
                if (!isMagic(b)) {
                    return null;
                }

                // 读取渠道信息的长度
                pos -= 2;
                in.seek(pos);
                int size = readShort(in);
                // A zero or negative length, such as one left by stripChannel or one above 32767,
                // means no channel.
                if (size <= 0) {
                    return null;
                }

                // 读取渠道信息
                pos -= size;
                in.seek(pos);

                b = new byte[size];
                in.readFully(b);
                return new String(b, "UTF-8");
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }

        /**
         * Returns true both when the marker is absent and after stripping. Opens the file
         * read-write because it both rewrites and truncates it.
         */
        static boolean stripChannel(File file) throws IOException {
            final RandomAccessFile in = new RandomAccessFile(file, "rw");
            try {
                long pos = in.length() - MAGIC.length;
                byte[] b = new byte[MAGIC.length];

                in.seek(pos);
                in.readFully(b);

                if (!isMagic(b)) {
                    return true;
                }

                // The length sits in the two bytes just before the marker, as in readChannel.
                pos -= 2;
                in.seek(pos);

                int size = readShort(in);

                // With a 1000-byte file and a length of 4, the channel starts at 989. The extra
                // two-byte step moves to 987, a zero short is written at 987 and 988, and the file
                // is then cut to 989 bytes. This removes the channel, its length and the marker.
                pos -= size;
                pos -= 2;
                in.seek(pos);
                writeShort(0, in);
                // 清空渠道信息
                in.setLength(in.getFilePointer());
            } finally {
                if (in != null) {
                    in.close();
                }
            }

            return true;
        }

        public static String getChannel(File file) throws IOException {
            return readChannel(file);
        }
    }
}
