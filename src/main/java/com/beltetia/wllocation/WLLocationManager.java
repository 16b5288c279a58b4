/*
 * A thin front for location work that always creates WLLocationClientStrategyOfBaidu and passes
 * listener, options, start, stop and query calls to it. Static helpers read the location cached by
 * WLLocationClientStrategy without needing an instance. Those helpers can also convert the stored
 * coordinates in place from GCJ02 to BD09.
 */
package com.beltetia.wllocation;

import android.content.Context;

import com.beltetia.wllocation.baidu.WLLocationClientStrategyOfBaidu;

public class WLLocationManager {

    WLLocationClientStrategy mWLLocationClient;
    WLLocationClientOption mWLLocationClientOption;

    Context mContext;

    public WLLocationManager(Context context) {
        // Stores the application context, while the strategy is given the context exactly as
        // passed in.
        mContext = context.getApplicationContext();
        mWLLocationClient = new WLLocationClientStrategyOfBaidu(context);
    }

    public void setWLLocationListener(WLLocationListener wlLocationListener) {
        mWLLocationClient.setLocationListener(wlLocationListener);
    }

    public void setWLLocationClientOption(WLLocationClientOption wlLocationClientOption) {
        // The option is kept here and also passed to the strategy, which is the one that acts on
        // it.
        mWLLocationClientOption = wlLocationClientOption;
        mWLLocationClient.setLocationClientOption(wlLocationClientOption);
    }

    public void start() {
        if (mWLLocationClient != null) {
            mWLLocationClient.start();
        }
    }

    public void stop() {
        if (mWLLocationClient != null) {
            mWLLocationClient.stop();
        }
    }

    public boolean isStarted() {
        if (mWLLocationClient != null) {
            return mWLLocationClient.isStarted();
        } else {
            return false;
        }
    }

    /**
     * 获取上一次成功定位信息
     */
    public WLLocation getLastSuccessLocation() {
        if (mWLLocationClient != null) {
            return mWLLocationClient.getLastSuccessLocation();
        } else {
            return null;
        }
    }

    /**
     * The cached coordinates are read as GCJ02 and returned converted to BD09; every call reads a
     * new object from preferences, so a value is never converted twice.
     */
    public static WLLocation getLastSuccessLocation(Context context) {
        //默认返回百度经纬度
        WLLocation location = WLLocationClientStrategy.serializationLocationFromLocal(context);
        if (location != null) {
            convertPosition(location);
        }
        return location;
    }

    public static WLLocation getLastSuccessLocation(Context context, String coorType) {
        WLLocation location = WLLocationClientStrategy.serializationLocationFromLocal(context);
        // Only COOR_BD0911 triggers conversion; GCJ02, null or any other type returns the stored
        // values unchanged, or null when nothing is cached.
        if (location != null && WLLocationClientOption.COOR_BD0911.equals(coorType)) {
            convertPosition(location);
        } else if (WLLocationClientOption.COOR_GCJ02.equals(coorType)) {

        }
        return location;
    }

    public static boolean hasLocationPermission(Context context) {
        return WLLocationClientStrategy.hasLocationPermission(context);
    }

    /**
     * 从国测到百度单位，结果写回 location
     */
    private static void convertPosition(WLLocation location) {
        // Only latitude and longitude are overwritten; the WGS84 fields and the address fields are
        // left as they were read.
        WLLatLonPoint temp = PositionUtil.gcj02_To_Bd09(location.getLatitude(), location.getLongitude());
        location.setLatitude(temp.getLatitude());
        location.setLongitude(temp.getLongitude());
    }
}
