package com.beltetia.wllocation;

/**
 * LocationService turns a null onReceiveLocation argument into onLocationFailed with code -1.
 */
public interface WLLocationListener {

    /**
     * 定位成功回调信息，用于报告网络定位信息
     * @param wlLocation 成功返回的位置信息
     * @see WLLocation#getLatitude()等
     *
     */
    void onReceiveLocation(WLLocation wlLocation);

    /**
     * 定位失败回调
     * @param errorCode 错误码
     * @param errMsg 错误信息
     */
    void onLocationFailed(int errorCode, String errMsg);
}
