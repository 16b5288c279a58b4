/*
 * Reads the installed package's version name and code through the package manager. It falls back
 * to an empty name and code 0 when the package info can't be found. get joins the two, and
 * getClientType always returns the fixed "android" string.
 */
package com.solnorix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version name and code of the installed package.
 */
public final class AppVersion {

    private static final String CLIENT_TYPE = "android";

    private AppVersion() {
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Version name and code together, e.g. "1.2.0(120)".
     */
    public static String get(Context context) {
        return getVersionName(context) + "(" + getVersionCode(context) + ")";
    }

    public static String getClientType() {
        return CLIENT_TYPE;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 requests no extra package details. A package that isn't found becomes null,
            // so callers fall back instead of throwing.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
