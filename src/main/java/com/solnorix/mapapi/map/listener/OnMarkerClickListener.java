package com.solnorix.mapapi.map.listener;

import com.solnorix.mapapi.map.model.Marker;

/**
 * 地图标注物点击事件
 */
public interface OnMarkerClickListener {

    /**
     * 点击标注物
     * @param marker 被点击的标注物
     * @return 是否不传播事件
     */
    boolean onMarkerClick(Marker marker);
}
