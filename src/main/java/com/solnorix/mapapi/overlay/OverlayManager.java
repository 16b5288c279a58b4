/*
 * Contract for a map overlay that can be added, removed, and zoomed to fit.
 */
package com.solnorix.mapapi.overlay;

public interface OverlayManager {

    /**
     * 将要素layer添加到地图
     */
    void addToMap();

    /**
     * 将要素从地图删除
     */
    void removeFromMap();

    /**
     * 缩放地图至要素layer
     */
    void zoomToSpan();
}
