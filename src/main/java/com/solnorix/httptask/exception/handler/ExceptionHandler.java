package com.solnorix.httptask.exception.handler;

import android.app.Activity;

import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.TaskContext;
import com.solnorix.login.PendingTaskQueue;
import com.solnorix.widget.toast.ToastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The error handlers of one task. An expired session queues the task for re-login, where it runs
 * again once the stored credential has logged in; other codes go to the callback registered for
 * them, and without one a screen's task shows the server's message.
 */
public class ExceptionHandler implements ExceptionCallback {
    private final BaseWLQQTask task;
    private final Activity activity;
    private final Map<ErrorCode, ExceptionCallback> callbacks = new HashMap<ErrorCode, ExceptionCallback>();

    public ExceptionHandler(BaseWLQQTask task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    public void register(ErrorCode errorCode, ExceptionCallback callback) {
        callbacks.put(errorCode, callback);
    }

    public void handle(ErrorCode errorCode) {
        handle(errorCode, new TaskContext(activity, task, task.getTaskParams()));
    }

    @Override
    public void handle(ErrorCode errorCode, TaskContext taskContext) {
        if (errorCode == null) {
            return;
        }
        ExceptionCallback callback = callbacks.get(errorCode);
        if (callback != null) {
            callback.handle(errorCode, taskContext);
        } else if (ErrorCode.SESSION_EXPIRED.equals(errorCode) && !task.isNoSessionApi(task.getRemoteServiceAPIUrl())) {
            PendingTaskQueue.getInstance().enqueueTask(task);
        } else if (activity != null && (task.getSilentMode() & BaseWLQQTask.SILENT_MODE_ERROR_CODE) == 0) {
            ToastManager.getPrimaryManager().show(errorCode.getMessage());
        }
    }
}
