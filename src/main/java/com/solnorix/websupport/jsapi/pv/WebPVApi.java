/*
 * Accepts page-view reports from page scripts under WLWebPV and forwards the page name to the
 * subclass through onPageStart. The raw parameter string is logged before it is handled. A missing
 * or empty pageName produces INVALID_PARAMETERS and skips the hook; a valid one returns a result
 * with no error and no content.
 */
package com.solnorix.websupport.jsapi.pv;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.utils.LogUtil;
import com.solnorix.websupport.JavascriptApi;
import com.solnorix.websupport.JsApiMethod;

/**
 * Page View 统计
 * 如果需要定制化，请重写 {@link #onPageStart}
 * Demo :
 * public WebPVApi extend WebPVApi {
 * <p/>
 * protected void onPageStart(String pageName) {
 * ...
 * }
 * }
 * <p/>
 * <p/>
 * H5页面的使用方法:
 * window.WLWeb.WLWebPV.pageStart(
 * {
 * "callback":"cb",
 * "pageName":"test",
 * "reserved":""
 * }
 * );
 */
public abstract class WebPVApi extends JavascriptApi {

    /**
     * 获得js 对象时用到的变量
     *
     * @return
     */
    @Override
    public String getName() {
        return "WLWebPV";
    }

    @JavascriptInterface
    @JsApiMethod
    public void pageStart(String param) {
        LogUtil.logInfo("WebPVApi", "get params is : " + param);
        new ApiTask<PVParamBean>(PVParamBean.class) {
            @Override
            protected Result handle(PVParamBean param) {
                Result result = new Result();
                if (TextUtils.isEmpty(param.pageName)) {
                    ErrorCode code = ErrorCode.INVALID_PARAMETERS;
                    result.errorCode = code.getCode();
                    result.errorMsg = code.getMessage();
                } else {
                    // Only pageName reaches the subclass; a reserved field in the request is not
                    // declared in PVParamBean and is not passed on.
                    onPageStart(param.pageName);
                }
                return result;
            }
        }.invoke(param);
    }

    private static class PVParamBean extends BaseParam {
        public String pageName;
    }

    /**
     * Called only with a non-empty page name, after the request has passed the check in pageStart.
     */
    protected abstract void onPageStart(String pageName);
}
