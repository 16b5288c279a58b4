/*
 * Serves location requests by operation id: 0 returns the cached current address as JSON, and 1
 * starts a fresh location lookup and later pushes the result through the callback. Both paths
 * build their data with getLocationJson, so the pushed data has the same shape as the direct
 * answer. Any other id gets operation-not-found.
 */
package com.solnorix.etc.host;

import com.solnorix.host.HostService;
import com.solnorix.host.impl.HostServiceImpl;
import com.solnorix.location.LocationRequestTask;
import com.solnorix.location.LocationStore;
import com.solnorix.model.AddressComponent;
import com.solnorix.region.RegionManager;
import com.solnorix.region.model.Region;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationServiceImpl implements HostService.LocationService, HostServiceImpl.Service {

    @Override
    public String call(int opId, String request, final HostService.Callback callback) throws Exception {
        String response;
        switch (opId) {
            case 0:
                response = getLocationJson();
                break;
            case 1:
                response = requestLocation(callback);
                break;
            default:
                response = HostServiceImpl.responseErrorOperationNotFound("LocationService", opId);
                break;
        }

        return response;
    }

    private String getLocationJson() {
        String response = "";
        try {
            AddressComponent addressCom = LocationStore.getCurrentAddress();
            JSONObject locJson = new JSONObject();
            // Without a cached address, the same keys are still sent with zero coordinates and
            // empty strings, so callers always see one shape.
            if (addressCom == null) {
                locJson.put("lat", 0);
                locJson.put("lon", 0);
                locJson.put("province", "");
                locJson.put("city", "");
                locJson.put("code", "");
                locJson.put("formattedAddress", "");
            } else {
                locJson.put("lat", addressCom.getLatitude());
                locJson.put("lon", addressCom.getLongitude());
                locJson.put("province", addressCom.getProvince());

                String curCity = addressCom.getCity();
                Region region = RegionManager.findCityByName(curCity);
                // Stays -1 when the city name matches no known region, which differs from the
                // empty code sent when no address exists at all.
                long regionCode = -1;
                if (region != null) {
                    regionCode = region.getId();
                }
                // The region lookup uses the full name, but the reported city drops a trailing 市
                // character, so a name X市 is sent as X.
                locJson.put("city", trimCitySuffix(curCity));
                locJson.put("code", regionCode);

                locJson.put("formattedAddress", addressCom.getFormattedAddress());
            }

            response = locJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return HostServiceImpl.responseOk(response);
    }

    private static String trimCitySuffix(String name) {
        if (name != null && name.endsWith("市")) {
            return name.substring(0, name.length() - 1);
        }
        return name;
    }

    private String requestLocation(final HostService.Callback callback) {
        // Checked first because the location result can only reach the caller through this
        // callback.
        if (callback == null) {
            return HostServiceImpl.responseErrorIllegalArgument("LocationService",
              1, "callback should not be null");
        }
        new LocationRequestTask(false) {
            @Override
            public void onRequestSuccess() {
                super.onRequestSuccess();
                callback.onData(getLocationJson());
            }

            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                callback.onData(HostServiceImpl.responseOk(""));
            }
        }.startLocation();
        // Returns an empty OK at once; the real location arrives later through onData, and a
        // failed lookup sends an empty OK payload instead.
        return HostServiceImpl.responseOk("");
    }
}
