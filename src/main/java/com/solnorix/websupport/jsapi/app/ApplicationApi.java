package com.solnorix.websupport.jsapi.app;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.utils.AppVersion;
import com.solnorix.utils.ChannelUtils;
import com.solnorix.websupport.JavascriptApi;
import com.solnorix.websupport.JsApiMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WLApp
 */
public class ApplicationApi extends JavascriptApi {

    @Override
    public String getName() {
        return "WLApp";
    }

    @JavascriptInterface
    @JsApiMethod
    public void getPluginVersion(final String param) {
        new ApiTask<ApplicationParam>(ApplicationParam.class) {

            @Override
            protected Result handle(ApplicationParam param) {
                Result result = new Result();
                if (param != null && !TextUtils.isEmpty(param.pkg)) {
                    PluginSdkServiceProxy service = CommunicationServiceManager.getService("PluginSdkService", PluginSdkServiceProxy.class);
                    int versionCode = service.getInstalledPluginVersionCode(param.pkg);
                    String versionName = service.getInstalledPluginVersionName(param.pkg);

                    JSONObject json = new JSONObject();
                    try {
                        json.put("versionCode", versionCode);
                        json.put("versionName", versionName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result.content = json;
                } else {
                    result.errorCode = ErrorCode.SYSTEM_INVALID_PARAM.getCode();
                    result.errorMsg = ErrorCode.SYSTEM_INVALID_PARAM.getMessage();
                }
                return result;
            }
        }.execute(param);
    }

    @JavascriptInterface
    @JsApiMethod
    public void getAppInfo(final String param) {
        new ApiTask<BaseParam>(BaseParam.class) {
            @Override
            protected Result handle(final BaseParam param) {
                Result result = new Result();
                JSONObject json = buildAppInfo();
                if (null != json) {
                    result.content = json;
                } else {
                    result.errorCode = ErrorCode.NOT_AUTHENTICATED.getCode();
                    result.errorMsg = ErrorCode.NOT_AUTHENTICATED.getMessage();
                }

                return result;
            }
        }.execute(param);
    }

    final JSONObject buildAppInfo() {
        JSONObject json = null;
        try {
            Context context = getContext();
            if (context != null) {
                // 全部字段写入成功后才返回
                JSONObject info = new JSONObject();
                info.put("pkg", context.getPackageName());
                info.put("vn", AppVersion.getVersionName(context));
                info.put("vc", String.valueOf(AppVersion.getVersionCode(context)));
                info.put("channel", ChannelUtils.getChannel());
                json = info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    static class ApplicationParam extends BaseParam {
        public String pkg;

        private ApplicationParam() {
        }
    }
}
