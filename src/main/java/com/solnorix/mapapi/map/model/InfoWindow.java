/*
 * Pairs a content view with a map position and a vertical pixel offset for a bubble.
 */
package com.solnorix.mapapi.map.model;

import android.view.View;

import com.solnorix.mapapi.model.LatLon;

/**
 * 气泡
 */
public class InfoWindow {

    /**
     * 气泡内容
     */
    public View view;
    /**
     * 经纬度
     */
    public LatLon latLon;
    /**
     * Y轴偏移
     */
    public int yOffset;

    /**
     * Stores the three arguments as given, with no checks, so a null view or position is kept.
     */
    public InfoWindow(View view, LatLon latLon, int yOffset) {
        this.view = view;
        this.latLon = latLon;
        this.yOffset = yOffset;
    }

    @Override
    public String toString() {
        return "InfoWindow{" +
                "view=" + view +
                ", latLon=" + latLon +
                ", yOffset=" + yOffset +
                '}';
    }
}
