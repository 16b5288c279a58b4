/*
 * Answers the plugin SDK's update check by running a BatchGetUpdatePluginTask with the given
 * parameters and translating the task's outcome into the SDK callback. A successful result is
 * passed on as the update list, while a cancellation or either kind of error becomes onFailure
 * with a code, a message and a null third argument.
 */
package com.solnorix.etc.plugin;

import com.solnorix.etc.plugin.update.BatchGetUpdatePluginTask;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.TaskCallback;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.plugin.sdk.apkmanager.callback.UpdateCallback;
import com.solnorix.plugin.sdk.apkmanager.callback.UpdateCallback2;
import com.solnorix.clientupdate.bean.UpdateInfo;

import java.util.List;
import java.util.Map;

public class PluginUpdateChecker implements UpdateCallback<List<UpdateInfo>> {

    @Override
    public void checkUpdate(Map<String, Object> param, final UpdateCallback2<List<UpdateInfo>> callback) {
        final BatchGetUpdatePluginTask task = new BatchGetUpdatePluginTask();
        task.execute(new TaskParams(param));
        task.setListener(new TaskCallback() {
            @Override
            public void onSucceed(Object result) {
                // Unchecked cast that relies on the task's declared result type, a list of
                // UpdateInfo.
                notifySuccess((List<UpdateInfo>) result);
            }

            public void notifySuccess(List<UpdateInfo> updates) {
                callback.onSuccess(updates);
            }

            @Override
            public void onPreExecute(BaseWLQQTask baseTask) {

            }

            @Override
            public void onProgressUpdate(BaseWLQQTask baseTask, Object obj) {

            }

            @Override
            public void onCancelled(BaseWLQQTask baseTask) {
                // Cancellation has no error code, so the code is null and the message is the fixed
                // text "user_cancelled".
                callback.onFailure(null, "user_cancelled", null);
            }

            @Override
            public void onError(TaskResult.Status status) {
                // The status enum's name serves as the failure message, with no code.
                callback.onFailure(null, status.name(), null);
            }

            @Override
            public void onError(ErrorCode errorCode) {
                // The only path that forwards a real error code together with its message.
                callback.onFailure(errorCode.getCode(), errorCode.getMessage(), null);
            }
        });
    }
}
