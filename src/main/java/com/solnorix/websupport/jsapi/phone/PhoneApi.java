/*
 * Lets a web page start a phone dial through makeCall, registered under WLPhone. An empty or
 * missing phone field yields INVALID_PARAMETERS. Any other value is passed to IntentUtils.dial
 * with the application context, and the returned result carries no content.
 */
package com.solnorix.websupport.jsapi.phone;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.android.IntentUtils;
import com.solnorix.websupport.JavascriptApi;
import com.solnorix.websupport.JsApiMethod;

/**
 * 让h5 页面去拨打电话
 */
public class PhoneApi extends JavascriptApi {
    /**
     * 获得js 对象时用到的变量
     *
     * @return
     */
    @Override
    public String getName() {
        return "WLPhone";
    }


    @JavascriptInterface
    @JsApiMethod
    public void makeCall(String param) {
        new ApiTask<MakeCallParam>(MakeCallParam.class) {
            @Override
            protected Result handle(MakeCallParam param) {
                Result result = new Result();
                // TextUtils.isEmpty treats null and an empty string alike, so a request without a
                // phone key fails here and never reaches dial.
                if (TextUtils.isEmpty(param.phone)) {
                    ErrorCode code = ErrorCode.INVALID_PARAMETERS;
                    result.errorMsg = code.getMessage();
                    result.errorCode = code.getCode();
                } else {
                    IntentUtils.dial(AppContext.getContext(), param.phone);
                }
                return result;
            }
        }.invoke(param);
    }

    static class MakeCallParam extends BaseParam {
        public String phone;

        private MakeCallParam() {}
    }

}
