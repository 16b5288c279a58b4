/*
 * Shared error handler that shows the error message as a toast, clears the stored session and then
 * opens the login screen from the failing task's activity, asking launchLogin to finish that
 * activity. Clearing the session first means the login screen opens with no session.
 */
package com.solnorix.login.error.handler;

import android.app.Activity;

import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.exception.handler.ErrorHandler;
import com.solnorix.httptask.task.TaskContext;
import com.solnorix.login.SessionStore;
import com.solnorix.login.navigator.LoginNavigator;
import com.solnorix.widget.toast.ToastManager;

public class LoginErrorHandler implements ErrorHandler {

    public static LoginErrorHandler INSTANCE = new LoginErrorHandler();

    public static LoginErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(final ErrorCode errorCode, final TaskContext taskContext) {
        ToastManager.getPrimaryManager().show(errorCode.getMessage());
        final Activity activity = taskContext.getActivity();
        SessionStore.getInstance().clearSession();
        LoginNavigator.launchLogin(activity, null, true);
    }
}
