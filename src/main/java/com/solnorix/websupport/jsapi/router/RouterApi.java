/*
 * Lets a page open app screens or external URLs and receive the outcome through a JS callback.
 * route checks the uri with UrlCommand, saves the request's callback name in pendingCallback, then
 * hands activity uris to UriRouter with a request code read from the uri. When the started screen
 * finishes, onActivityResult builds a JSON result, and sendResult delivers it once to the saved
 * callback. openApp instead asks IntentUtils to open the uri and maps failures to error codes.
 */
package com.solnorix.websupport.jsapi.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.urihandler.UriRouter;
import com.solnorix.urlcommand.UrlCommand;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.android.IntentUtils;
import com.solnorix.websupport.JavascriptApi;
import com.solnorix.websupport.JsApiMethod;
import com.solnorix.websupport.ResourceIds;
import com.solnorix.websupport.callback.ActivityResultCallback;

import java.util.Set;

import org.json.JSONObject;

/**
 * 负责路由
 * H5调用方法:
 * window.WLWeb.WLRouter.route(JSON.stringify({"callback":"myfunction","uri":"test"}));
 */
public class RouterApi extends JavascriptApi implements ActivityResultCallback {


    @Override
    public String getName() {
        return "WLRouter";
    }

    /**
     * Holds only the latest route request's callback; a second route call before the first result
     * arrives overwrites it, so the earlier caller receives nothing.
     */
    String pendingCallback;

    @JavascriptInterface
    @JsApiMethod
    public void route(String param) {
        new ApiTask<RouterParam>(RouterParam.class) {

            @Override
            protected Result handle(RouterParam param) {
                Result result = new Result();
                if (!UrlCommand.isValid(param.uri)) {
                    ErrorCode code = ErrorCode.INVALID_PARAMETERS;
                    result.errorMsg = code.getMessage();
                    result.errorCode = code.getCode();
                } else {
                    // Saved before routing because the outcome arrives later through
                    // onActivityResult, not through this method's return value.
                    pendingCallback = param.callback;
                    // handleUri returns false for an empty uri, for any authority other than
                    // activity, and when UriRouter declines; each of these is reported as invalid
                    // parameters.
                    if (!handleUri(param.uri)) {
                        ErrorCode code = ErrorCode.INVALID_PARAMETERS;
                        result.errorMsg = code.getMessage();
                        result.errorCode = code.getCode();
                    }
                }
                return result;
            }

        }.invoke(param);
    }

    @JavascriptInterface
    @JsApiMethod
    public void openApp(String param) {
        new ApiTask<RouterParam>(RouterParam.class) {

            @Override
            protected Result handle(RouterParam param) {
                if (TextUtils.isEmpty(param.uri)) {
                    LogUtil.logInfo("WLWeb.RouterApi", "url is null !");
                }
                Result result = new Result();
                Context context = getContext();

                try {
                    IntentUtils.openUrl(context, param.uri);
                } catch (ActivityNotFoundException e) {
                    result.errorCode = ErrorCode.INTERNAL_ERROR.getCode();
                    result.errorMsg = context.getString(ResourceIds.StringIds.open_app_fail);
                    LogUtil.logErrorThrowable(e);
                } catch (NullPointerException e) {
                    result.errorCode = ErrorCode.INVALID_PARAMETERS.getCode();
                    result.errorMsg = ErrorCode.INVALID_PARAMETERS.getMessage();
                    LogUtil.logErrorThrowable(e);
                }

                return result;
            }

        }.invoke(param);
    }


    private void sendResult(JSONObject result) {
        // With no saved callback the result is dropped; clearing it afterwards means a second
        // result for the same request is not sent.
        if (!TextUtils.isEmpty(pendingCallback)) {
            if (result == null) {
                result = new JSONObject();
            }
            callback(pendingCallback, result, "0", "");
            pendingCallback = null;
        }
    }

    final boolean handleUri(final String uri) {
        boolean ret = false;

        if (TextUtils.isEmpty(uri)) {
            sendResult(null);
        } else {
            Uri parsedUri = Uri.parse(uri);

            if ("activity".equals(parsedUri.getAuthority())) {
                // For a uri whose query holds _rc_=12 the request code is 12; a missing value, a
                // non-number, or one outside short range such as 70000 makes parseShort throw and
                // leaves the code at 0.
                String rc = parsedUri.getQueryParameter("_rc_");
                short requestCode = 0;

                try {
                    requestCode = Short.parseShort(rc);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // getActivity yields null when the context is not an Activity.
                ret = UriRouter.route(getActivity(), uri, requestCode);
            }
        }

        return ret;
    }


    private Activity getActivity() {
        Context context = getContext();
        return context instanceof Activity ? ((Activity) context) : null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JSONObject result = new JSONObject();

        // Any result code other than RESULT_OK, including a cancel, is reported as result false.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                // For this request code only result true is sent, without copying any extras.
                case 9527:
                    try {
                        result.put("result", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    try {
                        result.put("result", true);

                        if (data != null) {
                            Bundle extras = data.getExtras();
                            //获取bundle中的数据
                            Set<String> keys = extras == null ? null : extras.keySet();
                            if (keys != null) {
                                for (String key : keys) {
                                    // Each extra is copied under its own key, so an extra named
                                    // result replaces the true value set above.
                                    result.put(key, extras.get(key));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } else {
            try {
                result.put("result", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sent even when a put above failed, in which case the callback receives whatever was
        // added before the failure.
        sendResult(result);
    }

    public static class RouterParam extends BaseParam {
        public String callback;
        public String uri;
    }
}
