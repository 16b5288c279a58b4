/*
 * Tells whether the calling process is the app's main process. It finds this process's name by
 * matching its pid in ActivityManager's list of running app processes, then compares that name
 * with the package name.
 */
package com.solnorix.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class ProcessUtils {

    /**
     * 判断是否是App的主进程.
     *
     * @return true: 是主进程
     */
    public static boolean isMainProcess(final Context context) {
        String packageName = context.getPackageName();
        String processName = getCurrentProcessName(context);

        // A null process name makes this false, because equals on a non-null package name returns
        // false for null.
        return packageName.equals(processName);
    }

    /**
     * 获取当前进程名称.
     *
     * @return 当前进程名,null: 无效
     */
    public static String getCurrentProcessName(final Context context) {
        // The list is scanned for the entry whose pid equals this process's pid. Null is returned
        // when there is no ActivityManager, no list, or no matching entry.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
        if (infoList == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo info : infoList) {
            if (info.pid == pid) {
                return info.processName;
            }
        }

        return null;
    }
}
