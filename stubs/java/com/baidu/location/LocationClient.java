// Stand-in for Baidu location SDK's LocationClient (called members only). There is no positioning
// here: the fix is the position given by the system property "baidu.location" ("lat,lng", in the
// coordinate type the option asks for). Its address is that of the nearest place in the stand-in
// place list. Without the setting every request ends with TypeCriteriaException.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String SETTING = "baidu.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * This stub always returns a fixed string, while the SDK gives its own version.
     */
    public String getVersion() {
        return "stand-in";
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * This stub posts one fix to the main looper and sends no more afterwards, whatever scan span
     * was set, unlike the SDK's periodic fixes. A stop() that runs before the post drops it.
     */
    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        String setting = System.getProperty(SETTING);
        String[] parts = setting == null ? new String[0] : setting.split(",");
        if (parts.length != 2) {
            location.locType = BDLocation.TypeCriteriaException;
            return location;
        }
        location.locType = option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        location.latitude = Double.parseDouble(parts[0].trim());
        location.longitude = Double.parseDouble(parts[1].trim());
        if (option.needAddress) {
            Places.Place place = Places.nearest(location.latitude, location.longitude);
            location.province = place.province;
            location.city = place.city;
            location.district = place.district;
            location.cityCode = String.valueOf(place.cityCode);
            location.addrStr = place.province + place.city + place.district + place.address;
            if (option.needDescribe) {
                location.locationDescribe = "在" + place.name + "附近";
            }
        }
        return location;
    }
}
