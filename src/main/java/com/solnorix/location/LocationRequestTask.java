/*
 * Wraps one location request through the WLLocationManager SDK. The constructor configures hybrid
 * positioning with address lookup and bd09ll coordinates and attaches a listener; startLocation
 * begins the request. On a fix the listener stores the address in LocationStore, reports success,
 * stops the manager and refreshes the online configuration; on failure it logs and reports failure
 * without stopping.
 */
package com.solnorix.location;

import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.model.AddressComponent;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;
import com.beltetia.wllocation.WLLocation;
import com.beltetia.wllocation.WLLocationClientOption;
import com.beltetia.wllocation.WLLocationListener;
import com.beltetia.wllocation.WLLocationManager;

public class LocationRequestTask {

    /**
     * 定位SDK的核心类
     */
    private WLLocationManager locationManager;

    private boolean needAddress;

    public LocationRequestTask(boolean needAddress) {
        this.needAddress = needAddress;
        if(locationManager == null){
            // Each new task builds its own manager and client options.
            locationManager = new WLLocationManager(AppContext.getContext());
            WLLocationClientOption option = new WLLocationClientOption();
            option.setIsNeedAddress(true);
            option.setLocationMode(WLLocationClientOption.WLLocationMode.HYBRID);
            // Coordinates arrive in bd09ll, Baidu's latitude/longitude system, and LocationStore
            // saves them in that form.
            option.setCoorType("bd09ll");
            locationManager.setWLLocationClientOption(option);
        }

        WLLocationListener locationListener = new WLLocationListener() {

            @Override
            public void onReceiveLocation(WLLocation location) {
                // Storing comes first, so an overridden onRequestSuccess already sees the new
                // address through LocationStore; the config refresh runs after stopping.
                storeAddress(location);
                onRequestSuccess();
                stopLocation();
                OnlineConfig.getInstance().refresh();
            }

            @Override
            public void onLocationFailed(int failCode, String errMsg) {
                LogUtil.logDebug("WRequestLocationTask", "request location failed! code = " + failCode + " err = " + errMsg);
                // Failure does not call stopLocation as success does; a subclass overriding
                // onRequestFailed can stop the request itself.
                onRequestFailed();
            }
        };
        locationManager.setWLLocationListener(locationListener);
    }

    protected void stopLocation() {
        if(locationManager != null){
            locationManager.stop();
            LogUtil.logDebugFormat("WRequestLocationTask", "stop  mLocClient");
        }
    }

    public void startLocation() {
        if(locationManager != null){
            locationManager.start();
        }
    }

    /**
     * Only logs here; the listener calls these methods virtually, so subclasses can override them
     * to react.
     */
    public void onRequestSuccess() {
        LogUtil.logInfo("WRequestLocationTask", "request location success!");
    }

    public void onRequestFailed() {
        LogUtil.logDebug("WRequestLocationTask", "request location failed!");
    }

    private void storeAddress(WLLocation addr) {
        // A null fix leaves the stored address untouched.
        if (addr != null) {
            LogUtil.logWarn("WRequestLocationTask", "storeUserAddress location : " + addr.getAddress());
            LocationStore.setCurrentAddress(new AddressComponent(addr));
        }
    }

}
