/*
 * Reads facts about the calling app through PackageManager and Resources: its version code, a
 * string resource named app_store_key, and manifest meta-data values. Each public method first
 * checks its arguments with checkNotNull. The private getPackageInfo and getAppInfo helpers log a
 * NameNotFoundException and return null, and the public methods turn that null into a fallback
 * value.
 */
package com.solnorix.utils.android;

import static com.solnorix.utils.preconditions.Preconditions.checkNotNull;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.solnorix.utils.LogUtil;

/**
 * AppUtils:程序相关工具类.
 */
public final class AppUtils {
    private static final String LOG_TAG = "Util.AppUtil";

    /**
     * 获取当前应用的版本号.
     *
     * @param context 上下文.
     * @return 返回版本号.
     */
    public static int getVersionCode(Context context) {
        checkNotNull(context, "context must not be null!");
        PackageInfo packageInfo = getPackageInfo(context, context.getPackageName(), 0);
        // When the package lookup fails, 0 is returned instead of a version code.
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    /**
     * 获取打包时赋予的AppStoreKey：app_store_key.
     *
     * @param context 上下文.
     */
    public static String getAppStoreKey(Context context) {
        checkNotNull(context, "context must not be null!");

        String appStoreKey = null;

        Resources resources = context.getResources();
        if (resources != null) {
            // Looks the resource up by name at runtime; an id of 0 means no string resource with
            // that name exists, so null is returned.
            int id = resources.getIdentifier("app_store_key", "string", context.getPackageName());
            if (id != 0) {
                appStoreKey = resources.getString(id);
            }
        }

        return appStoreKey;
    }

    /**
     * 获取元数据.
     *
     * @param context 上下文.
     * @param metaKey 字段名
     * @return 字段值, 获取失败返回默认值 null
     */
    public static String getMetaData(Context context, String metaKey) {
        // With a null default, a missing key and a failed lookup both give null.
        return getMetaData(context, metaKey, null);
    }

    /**
     * 获取元数据.
     *
     * @param context      上下文.
     * @param metaKey      字段名
     * @param defaultValue 默认值
     * @return 字段值, 字段不存在时返回defaultValue, 获取元数据失败返回null
     */
    public static String getMetaData(Context context, String metaKey,
                                     String defaultValue) {
        checkNotNull(metaKey, "metaKey must not be null!");
        checkNotNull(context, "context must not be null!");

        // The GET_META_DATA flag is needed, or metaData is not filled in.
        ApplicationInfo appInfo = getAppInfo(context, PackageManager.GET_META_DATA);
        String result = defaultValue;
        if (appInfo != null && appInfo.metaData != null) {
            Object value = appInfo.metaData.get(metaKey);
            if (value != null) {
                // Non-string meta-data values are converted with toString. For example, an integer
                // value of 123 is returned as "123".
                result = value.toString();
            }
        } else {
            // A failed lookup or an app with no meta-data returns null, not defaultValue. Only a
            // missing key in an existing bundle yields the default.
            result = null;
        }

        return result;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName, int flag) {
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();

        try {
            packageInfo = packageManager.getPackageInfo(packageName, flag);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logErrorWithThrowable(LOG_TAG, e);
        }

        return packageInfo;
    }

    private static ApplicationInfo getAppInfo(Context context, int flag) {
        String pkgName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(pkgName, flag);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logErrorWithThrowable(LOG_TAG, e);
        }

        return appInfo;
    }
}
