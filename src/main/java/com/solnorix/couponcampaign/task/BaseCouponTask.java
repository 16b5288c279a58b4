/*
 * Base for coupon HTTP tasks. It sends requests to the coupon environment host, marks them
 * secured, and shows a progress dialog only when asked. Subclasses supply the URL, parameters and
 * result type. On success it calls super first and then the callback. On errors it calls the
 * callback first and then super. The callback must not be null, since every forward calls it
 * directly.
 */
package com.solnorix.couponcampaign.task;

import android.app.Activity;

import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.proxy.host.HostProvider;

/**
 * 优惠券任务基类。
 *
 * @param <T> 返回对象类型
 */
abstract class BaseCouponTask<T> extends BaseWLQQTask<T> {
    protected HttpTaskCallback<T> callback;
    private boolean showProgress;

    /**
     * 构造方法。
     *
     * @param callback 回调函数
     */
    public BaseCouponTask(HttpTaskCallback<T> callback) {
        // With no activity, no progress dialog is shown.
        this(null, false, callback);
    }

    /**
     * 构造方法。
     *
     * @param activity     显示进度对话框(如果给定。
     * @param showProgress 是否显示进度对话框
     * @param callback     回调函数
     */
    public BaseCouponTask(Activity activity,
                          boolean showProgress,
                          HttpTaskCallback<T> callback) {
        super(activity);
        this.callback = callback;
        this.showProgress = showProgress;
    }

    @Override
    public String getHost() {
        return HostProvider.getEnvHost(getHostType());
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostProvider.HostType.COUPON;
    }

    @Override
    public boolean isSecuredAction() {
        return true;
    }

    @Override
    protected boolean isShowProgressDialog() {
        return this.showProgress;
    }

    @Override
    protected void onSucceed(T result) {
        super.onSucceed(result);
        callback.onSucceed(result);
    }

    @Override
    protected void onError(ErrorCode errorCode) {
        // The callback gets exactly one of error code or status, with the other and the Throwable
        // set to null.
        callback.onError(errorCode, null, null);
        super.onError(errorCode);
    }

    @Override
    protected void onError(TaskResult.Status status) {
        callback.onError(null, status, null);
        super.onError(status);
    }
}
