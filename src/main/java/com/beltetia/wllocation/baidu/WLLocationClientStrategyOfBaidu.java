/*
 * Wraps the Baidu location SDK behind WLLocationClientStrategy to take single location fixes.
 * start() builds the SDK client and its options from the current WLLocationClientOption, then
 * starts it. The inner listener turns a successful result into a WLLocation with GCJ-02 and WGS-84
 * copies, saves it, reports it to the WLLocationListener on the main thread and stops the client.
 * Failures are mapped to error codes and reported the same way, and every outcome goes to
 * analytics. Options and listener should be set before start(), because the options are read when
 * the client is configured.
 */
package com.beltetia.wllocation.baidu;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.ThreadUtils;
import com.beltetia.wllocation.PositionUtil;
import com.beltetia.wllocation.WLLatLonPoint;
import com.beltetia.wllocation.WLLocation;
import com.beltetia.wllocation.WLLocationClientOption;
import com.beltetia.wllocation.WLLocationClientStrategy;
import com.beltetia.wllocation.WLLocationListener;

import java.util.HashMap;
import java.util.Locale;

public class WLLocationClientStrategyOfBaidu extends WLLocationClientStrategy {
    private static final String TAG = "WLLocationClientStrategyOfBaidu";
    /**
     * Created lazily by initBaiduLocation and reused on later starts. It stays null until the
     * first start(), which is why stop() and isStarted() check it.
     */
    public LocationClient mLocationClient = null;
    public BDAbstractLocationListener myListener = new MyLocationListener();

    public WLLocationClientStrategyOfBaidu(Context context) {
        mContext = context;
    }

    /**
     * Builds a fresh SDK option set on every call from mWlLocationClientOption, creating a default
     * option object if none was set. Option changes made between starts therefore take effect on
     * the next start().
     */
    private void initBaiduLocation() {
        if (null == mWlLocationClientOption) {
            mWlLocationClientOption = new WLLocationClientOption();
        }

        if (null == mLocationClient) {
            mLocationClient = new LocationClient(mContext);
        }

        //建立定位参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(com.baidu.location.LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType(mWlLocationClientOption.getCoorType());//可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
        // Together with the stop() call after each callback, this makes every start() deliver one
        // result.
        option.setScanSpan(0);//不采用轮询
        option.setIsNeedAddress(mWlLocationClientOption.isNeedAddress);//可选，设置是否需要地址信息，默认不需要
        // GPS is turned on only for the HYBRID and DEVICE modes; any other mode, including a null
        // mode, turns it off.
        if (WLLocationClientOption.WLLocationMode.HYBRID.equals(mWlLocationClientOption.getLocationMode()) || WLLocationClientOption.WLLocationMode.DEVICE.equals(mWlLocationClientOption.getLocationMode())) {
            option.setOpenGps(true);//可选，默认false,设置是否使用gps
        } else {
            option.setOpenGps(false);//可选，默认false,设置是否使用gps
        }
        option.setLocationNotify(false);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        // The description requested here is appended to the address in onReceiveLocation.
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(false);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        mLocationClient.setLocOption(option);

        // 注册监听函数
        mLocationClient.registerLocationListener(myListener);
    }

    @Override
    public WLLocation getLocation() {
        return mWlLocation;
    }

    /**
     * 获取手机最后一次定位信息
     *
     * @return 定位信息
     */
    @Override
    public WLLocation getLastSuccessLocation() {
        // The stored copy holds the SDK's raw coordinates. For gcj02 they are already GCJ-02 and
        // are taken as they are here, just as a live result is.
        mWlLocation = serializationLocationFromLocal(mContext);
        // Returns null when nothing has been saved yet. For gcj02 the conversion copies latitude
        // and longitude into the GCJ-02 fields and back, so the coordinates stay as stored. Other
        // coordinate types are returned exactly as read.
        if (null != mWlLocation) {

            // The option may be unset if this runs before start(), so a default one is created in
            // order to read the coordinate type.
            if (null == mWlLocationClientOption) {
                mWlLocationClientOption = new WLLocationClientOption();
            }
            if (mWlLocationClientOption.getCoorType().equals("gcj02")) {
                convertPositionToGCJ02(mWlLocation);
                mWlLocation.setLatitude(mWlLocation.getLatitudeGCJ02());
                mWlLocation.setLongitude(mWlLocation.getLongitudeGCJ02());
            }

            return mWlLocation;
        }
        return null;
    }

    @Override
    public void setLocationListener(WLLocationListener wlLocationListener) {
        mWlLocationListener = wlLocationListener;
    }

    @Override
    public void setLocationClientOption(WLLocationClientOption wlLocationClientOption) {
        mWlLocationClientOption = wlLocationClientOption;
    }

    @Override
    public void start() {
        LogUtil.logInfo(TAG, "start");
        initBaiduLocation();
        // mLocationClient exists only after initBaiduLocation, so getVersion() relies on start()
        // having run at least once.
        mLocationClient.start();
    }

    @Override
    public void stop() {
        LogUtil.logInfo(TAG, "stop");
        // Does nothing before the first start(), because the client does not yet exist; the
        // listener also calls this after each result.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    @Override
    public boolean isStarted() {
        return mLocationClient != null ? mLocationClient.isStarted() : false;
    }

    /**
     * 将定位结果换算为gcj02坐标系下的坐标
     *
     * @param wlLocation 定位结果
     */
    private void convertPositionToGCJ02(WLLocation wlLocation) {
        // Treats the stored latitude and longitude as bd09 input unless the option asks for gcj02.
        if ("gcj02".equals(mWlLocationClientOption.getCoorType())) {
            // With gcj02 the SDK already returns GCJ-02, so the values are copied and the WGS-84
            // step still has a GCJ-02 source.
            wlLocation.setLatitudeGCJ02(wlLocation.getLatitude());
            wlLocation.setLongitudeGCJ02(wlLocation.getLongitude());
            return;
        }
        WLLatLonPoint wlLatLonPoint = PositionUtil.bd09_To_Gcj02(
                wlLocation.getLatitude(),
                wlLocation.getLongitude());
        wlLocation.setLatitudeGCJ02(wlLatLonPoint.getLatitude());
        wlLocation.setLongitudeGCJ02(wlLatLonPoint.getLongitude());
    }

    /**
     * 将定位结果换算为WGS84坐标系下的坐标
     *
     * @param wlLocation 定位结果
     */
    private void convertPositionToWGS84(WLLocation wlLocation) {
        // Starts from the GCJ02 copy, which convertPositionToGCJ02 has filled for either input.
        WLLatLonPoint wlLatLonPoint = PositionUtil.gcj_To_Gps84(
                wlLocation.getLatitudeGCJ02(),
                wlLocation.getLongitudeGCJ02());
        wlLocation.setLatitudeWGS84(wlLatLonPoint.getLatitude());
        wlLocation.setLongitudeWGS84(wlLatLonPoint.getLongitude());
    }

    /**
     * 定位失败后异常回调
     *
     * @param errorCode 错误编码
     * @param errorInfo 错误信息
     */
    private void callLocationFailedListener(final int errorCode, final String errorInfo) {
        // Posts to the main thread so the listener runs there whatever thread the SDK uses. The
        // listener field is read when the runnable runs, so if it is cleared in between, nothing
        // is called.
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (mWlLocationListener != null) {
                    mWlLocationListener.onLocationFailed(errorCode, errorInfo);
                }
            }
        });
    }

    /**
     * Reads the SDK version from mLocationClient, which exists because this is only reached from
     * the listener registered after the client was created. The error text is added only to
     * failure events.
     */
    private void trackLocResult(boolean isSuccess, String errInfo) {
        if (AnalyticsTracker.getInstance() != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("version", mLocationClient.getVersion());
            if (isSuccess) {
                AnalyticsTracker.getInstance().trackEventInternal("location_baidu", "location_success", map);
            } else {
                map.put("errInfo", errInfo);
                AnalyticsTracker.getInstance().trackEventInternal("location_baidu", "location_failed", map);
            }
        }
    }

    private void trackLocDiagnostic(int locType, int diagnostic) {
        if (AnalyticsTracker.getInstance() != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("version", mLocationClient.getVersion());
            // Joins both numbers as locType_diagnostic; for example, 3 and 7 give "3_7".
            String code = String.format(Locale.getDefault(), "%d_%d", locType, diagnostic);
            map.put("diagnostic", code);
            AnalyticsTracker.getInstance().trackEventInternal("location_baidu", "location_diagnostic", map);
        }
    }

    /**
     * 实现定位回调监听
     */
    private class MyLocationListener extends BDAbstractLocationListener {

        /**
         * GPS, network and offline fixes count as success; every other result type goes to a
         * failure branch.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            //百度定位回调方法，解析location
            if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation) {

                LogUtil.logInfo(TAG, "Address=" + location.getAddrStr());
                LogUtil.logInfo(TAG, "Latitude=" + location.getLatitude());
                LogUtil.logInfo(TAG, "Longitude=" + location.getLongitude());
                LogUtil.logInfo(TAG, "Province=" + location.getProvince());
                LogUtil.logInfo(TAG, "City=" + location.getCity());
                LogUtil.logInfo(TAG, "District=" + location.getDistrict());

                // The WLLocation is built, saved and delivered only when a listener is set, but
                // analytics records the success either way.
                if (null != mWlLocationListener) {
                    mWlLocation = new WLLocation();
                    mWlLocation.setLatitude(location.getLatitude());
                    mWlLocation.setLongitude(location.getLongitude());
                    mWlLocation.setProvince(location.getProvince());
                    mWlLocation.setCity(location.getCity());
                    mWlLocation.setDistrict(location.getDistrict());
                    mWlLocation.setCityCode(location.getCityCode());
                    // Address and description are joined with no separator. A null address gives
                    // the description alone, and an empty description leaves the address
                    // unchanged. For example, "A Road" and "near B" give "A Roadnear B".
                    String address = location.getAddrStr();
                    if (!TextUtils.isEmpty(location.getLocationDescribe())) {
                        address = address == null ? location.getLocationDescribe() : address + location.getLocationDescribe();
                    }
                    mWlLocation.setAddress(address);

                    // GCJ-02 must be filled first, because convertPositionToWGS84 reads the GCJ-02
                    // fields.
                    convertPositionToGCJ02(mWlLocation);
                    convertPositionToWGS84(mWlLocation);
                    // Saving happens while latitude and longitude still hold the SDK values,
                    // before the gcj02 overwrite below, which matches what getLastSuccessLocation
                    // expects to read back.
                    writeSerializationLocationToLocal(mContext, mWlLocation);
                    updateLocationPermission(mContext, true);

                    //当前回调为原始坐标系
                    if ("gcj02".equals(mWlLocationClientOption.getCoorType())) {
                        // For gcj02 this writes back the same values the SDK returned, since the
                        // GCJ-02 fields were copied from them.
                        mWlLocation.setLatitude(mWlLocation.getLatitudeGCJ02());
                        mWlLocation.setLongitude(mWlLocation.getLongitudeGCJ02());
                    }
                    // mWlLocation is read when the runnable runs, so if a newer result replaces
                    // the field before then, the listener sees that newer result.
                    ThreadUtils.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mWlLocationListener != null) {
                                mWlLocationListener.onReceiveLocation(mWlLocation);
                            }
                        }
                    });
                }
                trackLocResult(true, null);
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                // Only a server error also records the permission as not granted. Network,
                // criteria and other failures leave the stored permission state unchanged.
                trackLocResult(false, String.valueOf(location.getLocType()));
                updateLocationPermission(mContext, false);
                callLocationFailedListener(BDLocation.TypeServerError, "ServerError");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                trackLocResult(false, String.valueOf(location.getLocType()));
                callLocationFailedListener(BDLocation.TypeNetWorkException, "NetWorkException");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                trackLocResult(false, String.valueOf(location.getLocType()));
                callLocationFailedListener(BDLocation.TypeCriteriaException, "CriteriaException");
            } else {
                trackLocResult(false, String.valueOf(location.getLocType()));
                callLocationFailedListener(location.getLocType(), "unknow");
            }

            //stop location after every result
            stop();
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnostic, String s) {
            // Diagnostic messages go to analytics only; the text argument is unused and the
            // listener is not told.
            trackLocDiagnostic(locType, diagnostic);
        }
    }

}
