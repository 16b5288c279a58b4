/*
 * Serves a remote "locate" call that reports the device position to a caller's Observer as JSON,
 * and a "stop" call that halts locating. The first locate creates one WLLocationManager, set for
 * hybrid mode with address lookup and the BD09 coordinate constant, and keeps it for all later
 * calls. Each locate call builds a listener tied to that call's observer, registers it and then
 * starts the manager. Success sends {"status":0,"location":{...}}; failure sends
 * {"status":errorCode,"errorMsg":...}.
 */
package com.beltetia.wllocation;

import com.solnorix.phantom.communication.PhantomService;
import com.solnorix.phantom.communication.RemoteMethod;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;

import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

@PhantomService(name = "LocationService", version = 1)
public class LocationService {
    public static final String TAG = LocationService.class.getSimpleName();
    /**
     * Created lazily by the first locate and reused after that, so the options set there are
     * applied only once.
     */
    private WLLocationManager mWlLocationManager;

    @RemoteMethod(name = "locate")
    public void locate(final Observer observer) {
        // Later calls skip this block, so changing the options here has no effect on a manager
        // that already exists.
        if (mWlLocationManager == null) {
            mWlLocationManager = new WLLocationManager(AppContext.getContext());
            WLLocationClientOption clientOption = new WLLocationClientOption();
            clientOption.setIsNeedAddress(true);
            clientOption.setLocationMode(WLLocationClientOption.WLLocationMode.HYBRID);
            clientOption.setCoorType(WLLocationClientOption.COOR_BD0911);
            mWlLocationManager.setWLLocationClientOption(clientOption);
        }
        // A new listener is made on every call so the callbacks reach the observer passed to this
        // call.
        WLLocationListener locationListener = new WLLocationListener() {
            @Override
            public void onReceiveLocation(WLLocation wlLocation) {
                LogUtil.logInfo(TAG, "receive location info");
                // A null location goes through the failure callback with code -1, so the observer
                // still receives a status instead of no reply.
                if (wlLocation == null) {
                    onLocationFailed(-1, "get a null location");
                    return;
                }

                // With a null observer the result is only logged and then dropped.
                if (observer != null) {
                    JSONObject result = new JSONObject();
                    JSONObject location = new JSONObject();
                    try {
                        location.put("latitude", wlLocation.getLatitude());
                        location.put("longitude", wlLocation.getLongitude());
                        location.put("latitudeWGS84", wlLocation.getLatitudeWGS84());
                        location.put("longitudeWGS84", wlLocation.getLongitudeWGS84());
                        location.put("latitudeGCJ02", wlLocation.getLatitudeGCJ02());
                        location.put("longitudeGCJ02", wlLocation.getLongitudeGCJ02());
                        location.put("province", wlLocation.getProvince());
                        location.put("city", wlLocation.getCity());
                        location.put("address", wlLocation.getAddress());
                        location.put("district", wlLocation.getDistrict());
                        location.put("cityCode", wlLocation.getCityCode());
                        // A status of 0 marks success; the failure path puts the reported error
                        // code in the same key.
                        result.put("status", 0);
                        result.put("location", location);
                        LogUtil.logInfo(TAG, String.format("result location [%s]", result));
                        // The first argument is null because no Observable object is involved;
                        // only the JSON payload is passed.
                        observer.update(null, result);

                    } catch (JSONException e) {
                        LogUtil.logErrorThrowable(e);
                        // If building the JSON fails, the failure callback reports status -1 with
                        // "jsonError".
                        onLocationFailed(-1, "jsonError");
                    }
                }
            }

            @Override
            public void onLocationFailed(int errorCode, String errMsg) {
                LogUtil.logInfo(TAG, String.format("location failed errorCode [%s], errMsg [%s]", errorCode, errMsg));
                if (observer != null) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("status", errorCode);
                        result.put("errorMsg", errMsg);
                        observer.update(null, result);
                    } catch (JSONException e) {
                        LogUtil.logErrorThrowable(e);
                        // If even the error JSON cannot be built, the observer gets a null
                        // payload, so it is still called once.
                        observer.update(null, null);
                    }

                }
            }
        };
        // The listener is handed over before start, so the strategy already holds it when locating
        // begins.
        mWlLocationManager.setWLLocationListener(locationListener);
        mWlLocationManager.start();
    }


    @RemoteMethod(name = "stop")
    public void stop() {
        // Calling stop before any locate finds no manager and does nothing.
        if (mWlLocationManager != null) {
            mWlLocationManager.stop();
            LogUtil.logDebugFormat(TAG, "stop  mLocClient");
        }
    }
}
