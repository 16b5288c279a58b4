/*
 * Exposes window-control methods to the page and leaves the actual title, scale, close and back
 * behaviour to subclasses through abstract hooks. Each JavaScript method parses its JSON argument
 * with ApiTask and calls one hook. closeWindow parses into BaseParam, and every other method
 * parses into NavigationParam. config stores a callback name in backTarget, and sendPendingResult
 * fires that stored callback once and then clears it. backReturn performs the back navigation
 * unless the page passes result "true".
 */
package com.solnorix.websupport.jsapi.navigation;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.solnorix.model.JsonParser;
import com.solnorix.websupport.JavascriptApi;
import com.solnorix.websupport.JsApiMethod;

import java.util.Map;

import org.json.JSONObject;

public abstract class NavigationApi extends JavascriptApi {
    /**
     * Name of the page callback to fire on back. A null or empty value means none is set. It is
     * set by config and cleared by sendPendingResult.
     */
    private String backTarget;

    /**
     * 设置WebFragment面板标题
     */
    @JavascriptInterface
    @JsApiMethod
    public void setWindowTitle(String jsonParam) {
        new ApiTask<NavigationParam>(NavigationParam.class) {
            @Override
            protected Result handle(NavigationParam param) {
                applyTitle(param.title);
                return new Result();
            }
        }.execute(jsonParam);
    }

    /**
     * 关闭WebFragment面板
     */
    @JavascriptInterface
    @JsApiMethod
    public void closeWindow(String jsonParam) {
        new ApiTask<BaseParam>(BaseParam.class) {
            @Override
            protected Result handle(BaseParam param) {
                performClose();
                return new Result();
            }
        }.execute(jsonParam);
    }

    /**
     * 设置WebFragment面板返回触发
     */
    @JavascriptInterface
    @JsApiMethod
    public void config(String jsonParam) {
        new ApiTask<NavigationParam>(NavigationParam.class) {
            @Override
            protected Result handle(NavigationParam param) {
                setBackTarget(param.back);
                return new Result();
            }
        }.execute(jsonParam);
    }

    /**
     * 返回WebFragment面板
     */
    @JavascriptInterface
    @JsApiMethod
    public void backReturn(String jsonParam) {
        new ApiTask<NavigationParam>(NavigationParam.class) {
            @Override
            protected Result handle(NavigationParam param) {
                // Boolean.parseBoolean is true only for "true", ignoring case, so a missing or
                // null result, or any other value, leads to performBackReturn.
                if (!Boolean.parseBoolean(param.result)) {
                    performBackReturn();
                }
                return new Result();
            }
        }.execute(jsonParam);
    }

    /**
     * 设置WebFragment面板缩放
     */
    @JavascriptInterface
    @JsApiMethod
    public void scaleWindow(String jsonParam) {
        new ApiTask<NavigationParam>(NavigationParam.class) {
            @Override
            protected Result handle(NavigationParam param) {
                applyScale(param.scale);
                return new Result();
            }
        }.execute(jsonParam);
    }

    /**
     * 结束WebFragment面板返回结果
     */
    @JavascriptInterface
    @JsApiMethod
    public void closeWindowForResult(String jsonParam) {
        new ApiTask<NavigationParam>(NavigationParam.class) {
            @Override
            protected Result handle(NavigationParam param) {
                Map<String, String> map = param.content;

                // The content map is turned back into a JSON string using the Map<String, String>
                // type and handed to notifyResult with RESULT_OK.
                String result = JsonParser.getInstance().toJson(map, new TypeToken<Map<String, String>>() {
                }.getType());
                notifyResult(Activity.RESULT_OK, result);
                return new Result();
            }

            // If the task reports an error, notifyResult is still called, with RESULT_CANCELED and
            // null data.
            @Override
            protected void onError(String code, String errMsg) {
                notifyResult(Activity.RESULT_CANCELED, null);
            }
        }.execute(jsonParam);
    }

    @Override
    public String getName() {
        return "WLNavigation";
    }

    /**
     * Hooks the subclass implements to act on the window. scale and title arrive as the raw
     * strings sent by the page.
     */
    protected abstract void applyTitle(String title);
    protected abstract void applyScale(String scale);
    protected abstract void performClose();
    protected abstract void performBackReturn();

    /**
     * 用于通知WebFragment有回调结果
     */
    protected void notifyResult(int resultCode, String result) {}

    /**
     * Each config call overwrites the previous target, including with null or empty, which leaves
     * no target set.
     */
    final void setBackTarget(String target) {
        backTarget = target;
    }

    /**
     * 如果设置了返回回调，会触发该回调并清除
     * @return 是否触发了回调
     */
    protected boolean sendPendingResult() {
        // Empty and null both count as no target. For example, after config with back "onBack",
        // the first call fires onBack with empty content and status "0" and returns true, and a
        // second call returns false.
        boolean targetAvailable = !TextUtils.isEmpty(backTarget);
        if (targetAvailable) {
            callback(backTarget, new JSONObject(),
                    "0", "");
            backTarget = null;
        }
        return targetAvailable;
    }

    /**
     * Shared parameter shape for all methods here except closeWindow. Each method reads only the
     * field it needs.
     */
    private static class NavigationParam extends BaseParam {
        /**
         * 返回时触发的回调
         */
        public String back;
        /**
         * 返回的结果内容
         */
        public Map<String, String> content;
        /**
         * 返回结果
         */
        public String result;
        /**
         * 弹窗尺寸
         */
        public String scale;
        /**
         * 窗口标题名称
         */
        public String title;
    }
}
