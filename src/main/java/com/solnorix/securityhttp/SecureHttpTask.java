/*
 * A BaseHttpRequest that can show a progress dialog and that treats business errors as failures.
 * onTaskStart creates the dialog, and it is dismissed either when the result is delivered or when
 * the task is cancelled. A WLQQTaskResult whose status is not OK goes to the failure path instead
 * of the success path.
 */
package com.solnorix.securityhttp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.solnorix.http.BaseHttpRequest;
import com.solnorix.http.dialog.DialogCreator;
import com.solnorix.http.request.RequestConfig;
import com.solnorix.securityhttp.bean.WLQQTaskResult;

/**
 * A sealed request of a task. It shows the task's progress dialog while it runs, and hands an answer
 * whose status is not OK (a business error) to the failure path.
 */
public class SecureHttpTask<T> extends BaseHttpRequest {
    private DialogCreator dialogCreator;
    private boolean showProgressDialog;
    private Dialog dialog;

    public SecureHttpTask(Context context) {
        super(context);
    }

    /**
     * Exposes the base class's request config, such as a ParamsDecorator, so callers can read its
     * uuid or params.
     */
    public RequestConfig getRequestConfig() {
        return getRequest();
    }

    public void setDialogCreator(DialogCreator creator) {
        dialogCreator = creator;
    }

    public void setShowProgressDialog(boolean show) {
        showProgressDialog = show;
    }

    @Override
    protected void onTaskStart() {
        super.onTaskStart();
        // A dialog is made only when the flag is set, a creator exists and the context is an
        // Activity; otherwise dialog stays null.
        if (showProgressDialog && dialogCreator != null && context instanceof Activity) {
            dialog = dialogCreator.createDialog((Activity) context);
        }
    }

    @Override
    protected void onDispatchRequestSuccess(int statusCode, Object result) {
        // A non-OK WLQQTaskResult is sent to the failure path with a null throwable; results of
        // any other type take the normal success path.
        if (result instanceof WLQQTaskResult && ((WLQQTaskResult) result).status != WLQQTaskResult.Status.OK) {
            onDispatchRequestFailure(statusCode, result, null);
        } else {
            super.onDispatchRequestSuccess(statusCode, result);
        }
    }

    @Override
    public void onResultDelivered(int statusCode, Object result, Throwable throwable) {
        // Called for both success and failure, so the dialog is closed however the request ends.
        dismissDialog();
    }

    @Override
    protected void onTaskCancelled() {
        // The dialog is closed before the base class handles the cancellation.
        dismissDialog();
        super.onTaskCancelled();
    }

    private void dismissDialog() {
        // Exceptions thrown by dismiss are swallowed, and the field is always cleared, so repeated
        // calls do nothing.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        dialog = null;
    }
}
