/*
 * Checks a package for a newer version and hands the result to a RequestCallback on the UI thread.
 * checkUpdate builds the local app info and passes it to the task-level checker. When an update
 * comes back, it adds local version data, persisted first-seen times and a receive counter before
 * reporting. checkUpdateAsync only moves that call onto a background task.
 */
package com.solnorix.clientupdate2.update;

import android.content.Context;

import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.clientupdate.UpdateConfig;
import com.solnorix.clientupdate.bean.AppInfo2;
import com.solnorix.clientupdate.bean.CheckType;
import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.clientupdate2.analytics.UpdateTracker;
import com.solnorix.utils.AppVersion;
import com.solnorix.utils.ThreadUtils;

public class UpdateChecker {
    public void checkUpdateAsync(final Context context, final String packageName,
                                 final RequestCallback<UpdateInfo> callback) {
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                checkUpdate(context, packageName, callback);
            }
        });
    }

    /**
     * Analytics are sent for start, success and failure. The start report is sent after the
     * checker's checkUpdate call returns.
     */
    public void checkUpdate(final Context context, String packageName, final RequestCallback<UpdateInfo> callback) {
        final AppInfo2 appInfo = UpdateConfig.buildAppInfo(context, packageName);

        new com.solnorix.clientupdate.task.UpdateChecker(new com.solnorix.clientupdate.task.UpdateCallback() {
            @Override
            public void onResult(CheckType checkType, final UpdateInfo info) {
                // A null info means no update. It is still reported as a success and passed to the
                // callback as null.
                if (info != null) {
                    info.localVersionCode = appInfo.getVersionCode();
                    info.localVersionName = appInfo.getVersionName();

                    // -1 marks a value that was never stored, so the first stored times are kept
                    // across later checks. enabledTime is taken once from the update time, and
                    // receiveTime once from the clock.
                    long enabledTime = UpdateConfig.getEnabledTime(info, -1L);
                    if (enabledTime == -1L) {
                        enabledTime = info.getUpdateTimeInMillis();
                        UpdateConfig.setEnabledTime(info, enabledTime);
                    }
                    info.enabledTime = enabledTime;

                    long receiveTime = UpdateConfig.getReceiveTime(info, -1L);
                    if (receiveTime == -1L) {
                        receiveTime = System.currentTimeMillis();
                        UpdateConfig.setReceiveTime(info, receiveTime);
                    }
                    info.receiveTime = receiveTime;

                    // Counts how often this update was received. A stored 2 becomes 3 and is saved
                    // before the callback sees it.
                    int receiveCount = UpdateConfig.getReceiveCount(info, 0) + 1;
                    UpdateConfig.setReceiveCount(info, receiveCount);
                    info.receiveCount = receiveCount;
                }

                UpdateTracker.reportCheckSuccess(AppVersion.get(context), info);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(info);
                    }
                });
            }

            @Override
            public void onError(final String errorMessage, final Throwable e) {
                UpdateTracker.reportCheckFail(AppVersion.get(context), errorMessage, e);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The sub code is always null for errors from this checker.
                        callback.onError(null, errorMessage, e);
                    }
                });
            }
        }).checkUpdate(appInfo);

        UpdateTracker.reportCheckStart(appInfo.getVersionName());
    }

}
