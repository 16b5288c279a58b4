package com.solnorix.etc.guangdong.request;

import android.app.Activity;

import com.solnorix.etc.http.task.ToastErrorTask;
import com.solnorix.proxy.host.HostProvider;

/**
 * A request of the Guangdong card's load: sealed, to the ETC host, without a progress dialog.
 */
public abstract class GuangDongRequest<T> extends ToastErrorTask<T> {
    public GuangDongRequest(Activity activity) {
        super(activity);
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostProvider.HostType.HOST;
    }

    @Override
    protected boolean isShowProgressDialog() {
        return false;
    }

    @Override
    public boolean isSecuredAction() {
        return true;
    }
}
