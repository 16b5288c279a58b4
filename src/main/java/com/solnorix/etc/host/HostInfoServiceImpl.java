/*
 * Answers host-information requests by operation id: 0 returns the app version, 1 the current
 * locale and 2 the device id, each as a JSON object wrapped by responseOk. Any other id gets the
 * operation-not-found response. The request text and the callback are ignored, and every answer is
 * returned directly.
 */
package com.solnorix.etc.host;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solnorix.host.HostService;
import com.solnorix.host.impl.HostServiceImpl;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.DeviceIdHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HostInfoServiceImpl implements HostService.HostInfoService, HostServiceImpl.Service {

    @Override
    public String call(int opId, String request, HostService.Callback callback) throws Exception {
        String response;
        switch (opId) {
            case 0:
                response = getAppVersion();
                break;
            case 1:
                response = getLocaleInfo();
                break;
            case 2:
                response = getDeviceInfo();
                break;
            default:
                response = HostServiceImpl.responseErrorOperationNotFound(
                    "HostInfoService", opId);
                break;
        }
        return response;
    }

    /**
     * Looks up this app's own package info with no flags; a NameNotFoundException propagates out
     * of call instead of becoming an error response.
     */
    private String getAppVersion() throws PackageManager
            .NameNotFoundException, JSONException {
        PackageInfo packageInfo = AppContext.getContext().getPackageManager()
                .getPackageInfo(AppContext.getContext().getPackageName(), 0);
        JSONObject info = new JSONObject();
        info.put("versionName", packageInfo.versionName);
        info.put("versionCode", packageInfo.versionCode);
        return HostServiceImpl.responseOk(info.toString());
    }

    private String getLocaleInfo() throws JSONException {
        JSONObject info = new JSONObject();
        // Reads the configuration's locale field, so only that single locale is reported; its
        // language or country can be an empty string.
        Locale locale = AppContext.getContext().getResources().getConfiguration().locale;
        info.put("language", locale.getLanguage());
        info.put("country", locale.getCountry());
        return HostServiceImpl.responseOk(info.toString());
    }

    private String getDeviceInfo() throws JSONException {
        JSONObject info = new JSONObject();
        // The device id comes from the same DeviceIdHelper call that AppConfigProvider uses.
        info.put("deviceId", DeviceIdHelper.getDeviceId());
        return HostServiceImpl.responseOk(info.toString());
    }

}
