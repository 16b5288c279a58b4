package com.solnorix.mapapi.map.listener;

/**
 * 地图加载完成事件
 */
public interface OnMapLoadedListener {

    /**
     * 地图加载完成
     */
    void onMapLoaded();
}
