/*
 * Describes a secured query to the TRAFFIC_RECORD host for first-order information, typed as
 * FirstOrderInfo. Unlike the level-change tasks it extends BaseEtcTask directly rather than
 * ToastErrorTask, so it has no toast flag, and it picks SILENT_MODE_ALL as its silent mode.
 */
package com.solnorix.etc.card;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.model.entities.FirstOrderInfo;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class QueryFirstOrderTask extends BaseEtcTask<FirstOrderInfo> {

    public QueryFirstOrderTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/query-first-order-info";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostTypes.TRAFFIC_RECORD;
    }

    @Override
    public Type getResultType() {
        // The TypeToken subclass carries FirstOrderInfo as the concrete result type to the base
        // class.
        return new TypeToken<FirstOrderInfo>() {
        }.getType();
    }

    @Override
    protected boolean isShowProgressDialog() {
        return false;
    }

    @Override
    public boolean isSecuredAction() {
        return true;
    }

    @Override
    public int getSilentMode() {
        // Chooses the ALL silent mode constant from the base class rather than a narrower one.
        return SILENT_MODE_ALL;
    }

}
