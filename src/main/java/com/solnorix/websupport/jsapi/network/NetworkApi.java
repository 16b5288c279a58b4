/*
 * Exposes the device's network type to page scripts under the name WLNetwork. The Context is held
 * only weakly, so once it has been collected the call reports ErrorCode.UNKNOWN instead of a type.
 * Otherwise getNetworkType wraps DeviceNetwork's answer in a JSON object under the key networkType
 * and returns it as the result content.
 */
package com.solnorix.websupport.jsapi.network;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.utils.network.DeviceNetwork;
import com.solnorix.websupport.JavascriptApi;
import com.solnorix.websupport.JsApiMethod;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkApi extends JavascriptApi {

    /**
     * Weak so that this API object does not keep the Context alive; every call must check get()
     * for null before using it.
     */
    WeakReference<Context> contextRef;

    @Override
    public String getName() {
        return "WLNetwork";
    }


    public NetworkApi(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @JavascriptInterface
    @JsApiMethod
    public void getNetworkType(String param) {
        new ApiTask<BaseParam>(BaseParam.class) {

            @Override
            protected Result handle(BaseParam param) {
                Result result = new Result();
                Context context = contextRef.get();

                if (context == null) {
                    ErrorCode errorCode = ErrorCode.UNKNOWN;
                    result.errorCode = errorCode.getCode();
                    result.errorMsg = errorCode.getMessage();
                } else {
                    JSONObject json = new JSONObject();
                    // A JSONException here is only printed, which leaves an empty JSON object as
                    // the content rather than an error result.
                    try {
                        json.put("networkType", DeviceNetwork.getNetworkType(context));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result.content = json;
                }
                return result;
            }

        }.invoke(param);
    }

    private static class NetworkParam extends BaseParam {
        public String callback;
    }
}
