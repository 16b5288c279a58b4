package com.solnorix.mapapi.map.listener;

import com.solnorix.mapapi.map.model.MapPoi;

/**
 * 地图Poi点击事件
 */
public interface OnMapPoiClickListener {

    /**
     * 点击Poi
     * @param mapPoi 点击的Poi
     */
    void onMapPoiClick(MapPoi mapPoi);

}
