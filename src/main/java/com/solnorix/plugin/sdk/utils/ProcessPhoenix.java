/*
 * Restarts the app: it opens the package's launch activity as a fresh task, then kills the current
 * process.
 */
package com.solnorix.plugin.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * 重启应用：以新任务打开启动页，然后结束当前进程，使新安装的插件生效。
 */
public final class ProcessPhoenix {

    private ProcessPhoenix() {
    }

    public static void triggerRebirth(Context context) {
        // When the package has no launch intent, nothing is started, but the process is still
        // killed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        Process.killProcess(Process.myPid());
    }
}
