/*
 * Decides whether the app is in the foreground by finding the running process whose name equals
 * the package name, which is the main process, and checking its importance. It returns false when
 * the process list is null or holds no such entry, and logs each outcome.
 */
package com.solnorix.utils.android;

import static com.solnorix.utils.preconditions.Preconditions.checkNotNull;

import android.app.ActivityManager;
import android.content.Context;

import com.solnorix.utils.LogUtil;

import java.util.List;

/**
 * ForegroundUtils:App前台工具类.
 */
public final class ForegroundUtils {
    private final static String TAG = "SystemUtil";

    /**
     * 判断app是否处于前台.
     *
     * @return true-app正在前台,false-app没处于前台.
     */
    public static boolean isAppForeground(Context context) {
        checkNotNull(context, "must not be null");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (infos != null) {
            String pkgName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                // Only the process named exactly as the package counts, so secondary processes
                // with a ":suffix" name are ignored.
                if (info.processName.equals(pkgName)) {
                    LogUtil.logInfo(TAG,
                            String.format("the %s is running, importance is %d", pkgName,
                                    info.importance));
                    // Only IMPORTANCE_FOREGROUND counts; visible or service levels return false.
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
            LogUtil.logInfo(TAG,
                    String.format("the %s is not running, isAppForeground returns false", pkgName));
        }
        return false;
    }
}
