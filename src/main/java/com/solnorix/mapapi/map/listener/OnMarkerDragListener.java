package com.solnorix.mapapi.map.listener;

import com.solnorix.mapapi.map.model.Marker;

/**
 * 标注物拖动事件
 */
public interface OnMarkerDragListener {

    /**
     * 拖动标注物开始
     * @param marker 被拖动的标注物
     */
    void onMarkerDragStart(Marker marker);

    /**
     * 拖动标注物过程中
     * @param marker 被拖动的标注物
     */
    void onMarkerDrag(Marker marker);

    /**
     * 拖动标注物结束
     * @param marker 被拖动的标注物
     */
    void onMarkerDragEnd(Marker marker);
}
