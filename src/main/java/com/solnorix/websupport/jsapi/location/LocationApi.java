/*
 * Exposes a JavaScript method that asks a location service for the device position and returns it
 * to the page through a callback the page names in its JSON argument. getUserLocation parses that
 * argument with ApiTask, gets the "LocationService" implementation from
 * CommunicationServiceManager and registers an Observer. The observer maps the service's JSON
 * reply onto the page's field names and hands success or failure to reportSuccess or reportError,
 * which post the callback to the main thread. handle returns as soon as the observer is
 * registered, so its Result carries only the parameter check, and the location reaches the page
 * through the named callback instead.
 */
package com.solnorix.websupport.jsapi.location;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.ThreadUtils;
import com.solnorix.websupport.JavascriptApi;
import com.solnorix.websupport.JsApiMethod;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationApi extends JavascriptApi {
    public LocationApi() {

    }

    @Override
    public String getName() {
        return "WLLocation";
    }

    /**
     * 获取地理位置
     */
    @JavascriptInterface
    @JsApiMethod
    public void getUserLocation(String jsonParam) {
        new ApiTask<LocationParam>(LocationParam.class) {
            @Override
            protected Result handle(final LocationParam param) {
                Result result = new Result();

                // Without a callback name there is nowhere to deliver the location, so a null
                // param or an empty callback fails at once with INVALID_PARAMETERS and the service
                // is never asked.
                if (null == param || TextUtils.isEmpty(param.callback)) {
                    result.errorCode = ErrorCode.INVALID_PARAMETERS.getCode();
                    result.errorMsg = ErrorCode.INVALID_PARAMETERS.getMessage();
                    return result;
                }

                // The service is looked up on every call by the registered name "LocationService"
                // and typed as a LocationServiceProxy.
                LocationServiceProxy locationService = CommunicationServiceManager.getService(
                        "LocationService", LocationServiceProxy.class);
                locationService.locate(new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        LogUtil.logInfo("LocationApi", String.format("receive location info [%s]", arg));

                        // The instanceof test also rejects null, so any reply that is not a
                        // JSONObject becomes a "location error" callback.
                        if (null == arg || !(arg instanceof JSONObject)) {
                            reportError(param.callback, "location error");
                            return;
                        }

                        final JSONObject response = (JSONObject)arg;
                        int status = 0;
                        String errorMsg = null;
                        JSONObject location = null;
                        try {
                            // getInt throws when "status" is missing or not numeric, which lands
                            // in the catch and reports "json error". errorMsg and location are
                            // read with opt methods, so they may come back empty or null instead
                            // of throwing.
                            status = response.getInt("status");
                            errorMsg = response.optString("errorMsg");
                            location = response.optJSONObject("location");

                            // Only status 0 together with a location object counts as success. For
                            // example, status 0 with no "location" key goes to reportError with
                            // whatever errorMsg the reply held, which may be empty.
                            if (0 == status && null != location) {
                                // Renames the service's keys for the page: latitude becomes lat,
                                // longitude becomes lng and district becomes county. get throws if
                                // any of the seven keys is missing, so a partial location also
                                // ends as "json error".
                                JSONObject pointJsonObject = new JSONObject();
                                pointJsonObject.put("lat", location.get("latitude"));
                                pointJsonObject.put("lng", location.get("longitude"));
                                pointJsonObject.put("province", location.get("province"));
                                pointJsonObject.put("city", location.get("city"));
                                pointJsonObject.put("address", location.get("address"));
                                pointJsonObject.put("county", location.get("district"));
                                pointJsonObject.put("cityCode", location.get("cityCode"));

                                reportSuccess(param.callback, pointJsonObject);

                            } else {
                                reportError(param.callback, errorMsg);
                            }
                        } catch (JSONException e) {
                            LogUtil.logErrorThrowable(e);
                            reportError(param.callback, "json error");
                        }
                    }
                });

                return result;
            }
        }.execute(jsonParam);
    }

    /**
     * Failure callbacks carry an empty JSONObject, status "-1" and the message.
     */
    private void reportError(final String callbackName, final String errorMsg) {
        // 保证触发回调在主线程
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo("LocationApi", String.format("error! callback web errorMsg [%s]", errorMsg));
                callback(callbackName, new JSONObject(), "-1", errorMsg);
            }
        });
    }

    /**
     * Success callbacks carry the mapped point, status "0" and an empty message.
     */
    private void reportSuccess(final String callbackName, final JSONObject content) {
        // 保证触发回调在主线程
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo("LocationApi", String.format("success! callback web content [%s]", content));
                callback(callbackName, content, "0", "");
            }
        });
    }

    /**
     * 获取地理位置，参数
     */
    static public class LocationParam extends BaseParam {
        /**
         * Name of the page function that receives the location. It is required, and a null or
         * empty value is rejected.
         */
        public String callback;
    }
}
