/*
 * A plain snapshot of overlook, rotation, target and zoom, handed to OnMapStatusChangeListener and
 * wrapped by MapStatusUpdate.newMapStatus.
 */
package com.solnorix.mapapi.map.model;

import com.solnorix.mapapi.model.LatLon;

import java.io.Serializable;

/**
 * 地图状态
 */
public class MapStatus implements Serializable {

    /**
     * 当前地图Overlook状态
     */
    public float overlook;

    /**
     * 当前地图旋转角
     */
    public float rotate;

    /**
     * 当前地图target点
     */
    public LatLon target;

    /**
     * 当前地图缩放比例
     */
    public float zoom;

    /**
     * Prints all four fields, with target through LatLon's own toString.
     */
    @Override
    public String toString() {
        return "MapStatus{" +
                "overlook=" + overlook +
                ", rotate=" + rotate +
                ", target=" + target +
                ", zoom=" + zoom +
                '}';
    }
}
