/*
 * Base for ETC HTTP tasks. Every instance registers the force-exit handler for locked devices,
 * defaults to the HOST host type and a Void result, and shows a non-cancelable progress dialog
 * titled by the task. Subclasses override the URL, host type and result type.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;
import android.app.Dialog;

import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.etc.http.error.ForceExitErrorHandler;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public abstract class BaseEtcTask<T> extends BaseWLQQTask<T> {

    public BaseEtcTask(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
        registerExceptionHandler(ErrorCode.ETC_DEVICE_LOCKED, ForceExitErrorHandler.getInstance());
    }

    @Override
    public String getHost() {
        HostProvider.HostType hostType = getHostType();
        // Only the HOST type goes through getEnvHost here. Any other type a subclass returns falls
        // back to the parent's host lookup, which is why some subclasses override getHost
        // themselves.
        return hostType == HostProvider.HostType.HOST ? HostProvider.getEnvHost(hostType) : super.getHost();
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostProvider.HostType.HOST;
    }

    @Override
    public Type getResultType() {
        return Void.class;
    }

    @Override
    protected Dialog createProgressDialog(Activity context) {
        CommonDialog mProgressDialog = new CommonDialog(context, 5)
                .setMessage(getProgressDialogTitle());
        // If showing fails, the exception is logged and the dialog is still returned, so the
        // caller always gets a non-null dialog.
        try{
            mProgressDialog.show();
            mProgressDialog.setCancelable(false);
        }catch (Exception e){
            e.printStackTrace();
        }

        return mProgressDialog;
    }

}
