/*
 * Base for synchronous tasks that, after SyncBaseTask handles an error, show the error's message
 * as a long toast. Subclasses can turn this off by overriding isToastEnabled.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.solnorix.etc.utils.AppUtils;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.SyncBaseTask;
import com.solnorix.utils.AppContext;

public abstract class ToastErrorTask<T> extends SyncBaseTask<T> {

    public ToastErrorTask(Activity activity) {
        super(activity);
    }

    @Override
    protected void onError(final ErrorCode errorCode) {
        // The superclass runs first, so its handling always happens, whether or not a toast
        // follows.
        super.onError(errorCode);
        if (isToastEnabled() && null != errorCode) {
            // The toast is posted to the main thread, since onError may run on the task's worker
            // thread.
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showToast(errorCode.getMessage());
                }
            });
        }
    }

    public boolean isToastEnabled() {
        return true;
    }

    private void showToast(String msg) {
        try {
            // TextUtils.isEmpty rejects both null and "", so an ErrorCode without text shows
            // nothing.
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
