package com.solnorix.mapapi.map.listener;

import com.solnorix.mapapi.map.model.MapStatus;

/**
 * 地图状态改变事件
 */
public interface OnMapStatusChangeListener {

    /**
     * 地图状态改变中
     * @param mapStatus 当前地图状态
     */
    void onMapStatusChange(MapStatus mapStatus);

    /**
     * 地图状态改变结束
     * @param mapStatus 当前地图状态
     */
    void onMapStatusChangeFinish(MapStatus mapStatus);
}
