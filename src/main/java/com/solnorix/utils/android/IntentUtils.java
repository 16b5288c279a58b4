/*
 * Starts system activities for the caller: the dialer with a number, the package installer with an
 * APK file, and a viewer for a URL. Each method checks its arguments, builds an Intent and adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. Android requires that flag for
 * starting an activity from a non-Activity context.
 */
package com.solnorix.utils.android;

import static com.solnorix.utils.preconditions.Preconditions.checkNotNull;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.solnorix.utils.LogUtil;

import java.io.File;

/**
 * 系统相关跳转方法工具
 */
public final class IntentUtils {

    /**
     * 拨打给定的电话号码.
     *
     * @param context 上下文对象.
     * @param tel     拨打的电话号码.
     * @return false取决于ActivityNotFound.
     */
    public static boolean dial(Context context, String tel) {
        checkNotNull(context, "context must not be null.");
        checkNotNull(tel, "tel must not be null.");

        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Uri telUri = Uri.parse("tel:" + tel);
        Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.logErrorThrowable(e);
            return false;
        }
    }

    /**
     * 根据apk路径安装apk
     */
    public static void installApk(Context context, File file) {
        checkNotNull(context, "context must not be null.");
        checkNotNull(file, "file must not be null.");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N on, a file uri can't leave the app, so the installer gets a content uri.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".file_provider", file)
                : Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets the receiving installer read the content uri, which it otherwise could not open.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开浏览器.
     *
     * @param url 浏览器显示的网页地址.
     */
    public static void openUrl(Context context, String url) {
        checkNotNull(context, "context must not be null.");
        checkNotNull(url, "url must not be null.");

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The scheme in url decides which app handles it; Uri.parse does not check the string.
        intent.setData(Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
