package com.solnorix.mapapi.map.listener;

import com.solnorix.mapapi.model.LatLon;

/**
 * 地图点击事件
 */
public interface OnMapClickListener {

    /**
     * 点击地图
     * @param latLon 点击位置
     */
    void onMapClick(LatLon latLon);
}
