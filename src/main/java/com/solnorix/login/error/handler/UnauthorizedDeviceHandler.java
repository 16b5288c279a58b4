/*
 * Shared error handler that shows a single-button warning dialog on the failing task's activity
 * and opens the login screen when the button is pressed, finishing that activity. Unlike
 * LoginErrorHandler, it doesn't clear the session.
 */
package com.solnorix.login.error.handler;

import android.app.Activity;
import android.view.View;

import com.solnorix.commons.R;
import com.solnorix.dialog.BaseDialog;
import com.solnorix.dialog.DialogFactory;
import com.solnorix.dialog.callback.DialogCallback2;
import com.solnorix.dialog.model.DialogLevel;
import com.solnorix.dialog.model.DialogParams;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.exception.handler.ErrorHandler;
import com.solnorix.httptask.task.TaskContext;
import com.solnorix.login.navigator.LoginNavigator;
import com.solnorix.utils.AppContext;

public class UnauthorizedDeviceHandler implements ErrorHandler {

    public static UnauthorizedDeviceHandler INSTANCE = new UnauthorizedDeviceHandler();

    public static UnauthorizedDeviceHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(final ErrorCode errorCode, final TaskContext taskContext) {
        final Activity activity = taskContext.getActivity();
        // The error message is used as the format pattern, so a %s in it receives the customer
        // service phone number string; a message with no placeholder shows unchanged because
        // String.format ignores extra arguments.
        DialogFactory.createSingleButtonDialog(activity, new DialogParams(
                activity.getString(R.string.tips),
                String.format(errorCode.getMessage(), AppContext.getContext().getString(R.string.customer_service_tel)),
                DialogLevel.WARN,
                AppContext.getContext().getString(R.string.ok)),

                new DialogCallback2() {
                    @Override
                    public void onSingleBtnClick(final BaseDialog dialog, final View button) {
                        // launchLogin does nothing here if this activity, or the current top
                        // activity, is already the login screen.
                        LoginNavigator.launchLogin(activity, null, true);
                    }
                }).show();
    }
}
