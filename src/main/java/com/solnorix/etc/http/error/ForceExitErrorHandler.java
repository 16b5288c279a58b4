/*
 * Handles an error by showing a dialog on the task's activity that joins the error message and a
 * support phone line. On confirm it finishes every activity tracked by AppManager and ends the
 * process. BaseEtcTask registers the shared instance for ETC_DEVICE_LOCKED.
 */
package com.solnorix.etc.http.error;

import android.app.Activity;
import android.text.TextUtils;

import com.zalvonix.enterprise.R;
import com.solnorix.app.AppManager;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.exception.handler.ErrorHandler;
import com.solnorix.httptask.task.TaskContext;

public class ForceExitErrorHandler implements ErrorHandler {

    public static ForceExitErrorHandler INSTANCE = new ForceExitErrorHandler();

    public static ForceExitErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(final ErrorCode errorCode, TaskContext taskContext) {
        final Activity activity = taskContext.getActivity();
        String serverTel = AppUtils.getOnlineConfig("server_tel");
        // A non-empty online config value wins; otherwise the bundled number resource fills the
        // server_tel format string.
        String tel =  activity.getString(R.string.server_tel, TextUtils.isEmpty(serverTel) ? activity.getString(R.string.server_tel_num) : serverTel);
        CommonDialog exitDialog = new CommonDialog(activity, 7);
        // Not cancelable, so the dialog cannot be dismissed by back press; the confirm button,
        // which exits, is the only way out.
        exitDialog.setCancelable(false);
        exitDialog.setMessage(errorCode.getMessage().concat(",").concat(tel))
                .setSingleButton(true)
                .setConfirmListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        AppManager.getInstance().finishAll();
                        // Runs after finishAll, so the process ends with no activity left to
                        // resume.
                        System.exit(0);
                    }
                })
                .show();
    }
}
