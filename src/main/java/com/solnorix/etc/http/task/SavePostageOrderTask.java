/*
 * Settings for a secured "/mobile/save-postage-order" request whose reply is a
 * PostageOrderReturnBean. No host type is set here, so the host is chosen entirely by BaseEtcTask.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.model.entities.PostageOrderReturnBean;

import java.lang.reflect.Type;

public class SavePostageOrderTask extends BaseEtcTask<PostageOrderReturnBean>{

    public SavePostageOrderTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/save-postage-order";
    }

    @Override
    public Type getResultType() {
        // A non-generic target, so this TypeToken produces the same Type as
        // PostageOrderReturnBean.class.
        return new TypeToken<PostageOrderReturnBean>(){}.getType();
    }

    @Override
    protected boolean isShowProgressDialog() {
        return true;
    }

    @Override
    public boolean isSecuredAction() {
        return true;
    }

}
