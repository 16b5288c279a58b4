/*
 * Converts plugin version names to version codes and back, using the scheme in the class comment;
 * invalid names map to Integer.MIN_VALUE.
 */
package com.solnorix.plugin.sdk.utils;

/**
 * 插件版本名与版本号互转：版本名 "a.b.c" 的版本号为 a * 10000 + b * 100 + c，b、c 在 0 到 99 之间。
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    /**
     * @return 版本号，版本名无效时返回 {@link Integer#MIN_VALUE}
     */
    public static int toVersionCode(String versionName) {
        String[] parts = versionName == null ? new String[0] : versionName.split("\\.");
        if (parts.length != 3) {
            return Integer.MIN_VALUE;
        }
        try {
            int major = Integer.parseInt(parts[0]);
            int minor = Integer.parseInt(parts[1]);
            int patch = Integer.parseInt(parts[2]);
            // For example, "1.2.3" gives 1 * 10000 + 2 * 100 + 3 = 10203, while "1.100.0" is
            // rejected and "1..3" fails parsing.
            if (major < 0 || minor < 0 || minor > 99 || patch < 0 || patch > 99) {
                return Integer.MIN_VALUE;
            }
            return major * 10000 + minor * 100 + patch;
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    public static String toVersionName(int versionCode) {
        // This is the inverse of toVersionCode, so 10203 gives 10203 / 10000 = 1, 102 % 100 = 2
        // and 10203 % 100 = 3, or "1.2.3".
        return (versionCode / 10000) + "." + (versionCode / 100 % 100) + "." + (versionCode % 100);
    }

    public static String getVersionName(int versionCode) {
        return toVersionName(versionCode);
    }

    /**
     * 用于展示的版本，如 10203 为 "1.2.3"
     */
    public static String formatVersion(int versionCode) {
        return toVersionName(versionCode);
    }
}
