/*
 * Mutable settings for a circle overlay, filled in by chained calls such as new
 * CircleOption().center(c).radius(r). Each setter assigns one public field and returns this. Any
 * field that is never set keeps the Java default of null, 0 or false.
 */
package com.solnorix.mapapi.map.model;

import com.solnorix.mapapi.model.LatLon;

/**
 * 圆形覆盖物的配置
 */
public class CircleOption {

    public LatLon center;

    public int fillColor;

    public int radius;

    public int strokeColor;

    public int strokeWidth;

    public int zIndex;

    /**
     * Starts as false, so a circle built without visible(true) has visible set to false.
     */
    public boolean visible;

    public CircleOption center(LatLon center) {
        this.center = center;
        return this;
    }

    public CircleOption fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public CircleOption radius(int radius) {
        this.radius = radius;
        return this;
    }

    public CircleOption strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOption strokeWidth(int width) {
        this.strokeWidth = width;
        return this;
    }

    public CircleOption zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public CircleOption visible(boolean visible) {
        this.visible = visible;
        return this;
    }

}
