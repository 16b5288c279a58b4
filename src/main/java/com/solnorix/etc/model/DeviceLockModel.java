/*
 * Sends a secured lock request for a device number, in two forms. lockDevice reports the outcome
 * by opening LockDevicesActivity with an isLocked flag and closing the current activity, while
 * lockDeviceWithCallback reports it to a ModelCallback. Unlike the other models, this class has
 * only static methods and is not obtained through BaseModel2.getInstance.
 */
package com.solnorix.etc.model;

import android.app.Activity;
import android.content.Intent;

import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.module.LockDevicesActivity;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;

import java.util.HashMap;

public final class DeviceLockModel {

    public static void lockDevice(final Activity activity, final String deviceNo) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("deviceNo", deviceNo);

        new BaseEtcTask(activity) {
            @Override
            protected void onSucceed(Object o) {
                // The reply is cast to Void, and only the fact of success is used.
                handleLockSuccess((Void) o);
            }


            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/lock-device";
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }

            protected void handleLockSuccess(Void o) {
                super.onSucceed(o);
                // The current activity is finished right after starting the result screen, so it
                // does not stay on the back stack.
                Intent lockResult = new Intent(mActivity, LockDevicesActivity.class);
                lockResult.putExtra("isLocked", true);
                mActivity.startActivity(lockResult);
                mActivity.finish();

            }

            // The no-argument onError is the one that shows the failure screen; the ErrorCode
            // overload below only delegates to the base handling.
            @Override
            protected void onError() {
                super.onError();
                Intent lockResult = new Intent(mActivity, LockDevicesActivity.class);
                lockResult.putExtra("isLocked", false);
                mActivity.startActivity(lockResult);
                mActivity.finish();
            }

            @Override
            protected boolean isShowProgressDialog() {
                return super.isShowProgressDialog();
            }

            @Override
            protected void onError(ErrorCode error) {
                super.onError(error);
            }
        }.execute(new TaskParams(params));
    }

    /**
     * Sends the same request as lockDevice, but neither outcome leaves the current screen. The
     * callback gets null on success and null on the no-argument failure path, so it receives no
     * error details.
     */
    public static void lockDeviceWithCallback(final Activity activity, final String deviceNo,
                                              final ModelCallback callback) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("deviceNo", deviceNo);

        new BaseEtcTask(activity) {
            @Override
            protected void onSucceed(Object o) {
                handleLockSuccess((Void) o);
            }


            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/lock-device";
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }

            protected void handleLockSuccess(Void o) {
                super.onSucceed(o);
                callback.onSuccess(null);
            }

            @Override
            protected void onError() {
                super.onError();
                callback.onFailure(null);
            }

            @Override
            protected boolean isShowProgressDialog() {
                return super.isShowProgressDialog();
            }

            @Override
            protected void onError(ErrorCode error) {
                super.onError(error);
            }
        }.execute(new TaskParams(params));
    }

}
