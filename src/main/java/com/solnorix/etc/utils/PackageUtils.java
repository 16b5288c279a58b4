package com.solnorix.etc.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppVersion;

/**
 * Facts about the installed package: its version info, whether it runs on a POS terminal, and
 * whether it is a customer's repackaged build (any package other than the product's own).
 */
public class PackageUtils {

    private static final String PRODUCT_PACKAGE = "com.zalvonix.enterprise";

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        return AppVersion.getVersionCode(context);
    }

    public static boolean isPosDevice(Context context) {
        return POSReaderManager.isPos();
    }

    /** The POS build's pay channel. */
    public static boolean isNewChannel(Context context) {
        return isPosDevice(context);
    }

    public static boolean isCustomPackage() {
        Context context = AppContext.getContext();
        return context != null && !PRODUCT_PACKAGE.equals(context.getPackageName());
    }

    /** Customer builds carry no GPS plug-in. */
    public static boolean isGpsDisabled() {
        return isCustomPackage();
    }
}
