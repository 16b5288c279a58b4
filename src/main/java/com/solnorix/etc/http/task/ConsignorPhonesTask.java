/*
 * Loads consignor phone numbers from the MS2 host as a secured request with no progress dialog.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;
import java.util.List;

public class ConsignorPhonesTask extends BaseEtcTask<List<String>> {

    public ConsignorPhonesTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/ms2/api/common/consignor/phones";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostTypes.MS2;
    }

    @Override
    public Type getResultType() {
        // A TypeToken is needed because List<String>.class cannot be written; it carries the
        // element type through to parsing.
        return new TypeToken<List<String>>() {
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
}
