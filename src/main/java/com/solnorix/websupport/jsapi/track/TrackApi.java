/*
 * Gives pages one method that sends an analytics event, tagged with the hosting WebView's current
 * url. The page's raw JSON string goes to an ApiTask, whose handle receives it as a TrackParam.
 */
package com.solnorix.websupport.jsapi.track;

import android.webkit.JavascriptInterface;

import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.websupport.JavascriptApi;
import com.solnorix.websupport.JsApiMethod;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

/**
 * 页面打点：WLTrack.track({"event":..., "label":..., "params":{...}})，事件归在页面地址下
 */
public class TrackApi extends JavascriptApi {
    private final WebView webView;

    public TrackApi(WebView webView) {
        this.webView = webView;
    }

    @Override
    public String getName() {
        return "WLTrack";
    }

    @JavascriptInterface
    @JsApiMethod
    public void track(String param) {
        new ApiTask<TrackParam>(TrackParam.class) {
            @Override
            protected Result handle(TrackParam param) {
                // A page that sends no params still gets a map, so the page url can be added.
                HashMap<String, Object> params = param.params == null ? new HashMap<String, Object>() : param.params;
                // Overwrites any "page" key the page sent; a null url is stored as the text
                // "null".
                params.put("page", String.valueOf(webView.getUrl()));
                AnalyticsTracker.getInstance().trackEventInternal(param.event, param.label, params);
                return new Result();
            }
        }.execute(param);
    }

    /**
     * Field names match the keys of the page's JSON argument.
     */
    static class TrackParam extends BaseParam {
        public String event;
        public String label;
        public HashMap<String, Object> params;
    }
}
