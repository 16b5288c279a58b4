/*
 * Mutable marker settings built by chaining calls, where each setter assigns one public field and
 * returns this. Unlike CircleOption, several fields start at non-zero defaults: alpha 1, anchor
 * (0.5, 1), period 20 and visible true. All the other fields start as null, 0 or false. Per the
 * Marker interface, icon is meant for a single image and icons for a multi-image animation whose
 * frame interval is period.
 */
package com.solnorix.mapapi.map.model;

import com.solnorix.mapapi.model.LatLon;

import java.util.List;

public class MarkerOption {

    /**
     * These constants also serve as the field initializers below, so a fresh MarkerOption already
     * holds them.
     */
    public static final float DEFAULT_ALPHA = 1.0f;
    public static final float DEFAULT_ANCHOR_X = 0.5f;
    public static final float DEFAULT_ANCHOR_Y = 1f;
    public static final int DEFAULT_PERIOD = 20;

    public String title;
    public LatLon location;

    // 单张图片
    public BitmapDescriptor icon;
    // 多张图片
    public List<BitmapDescriptor> icons;
    /**
     * Frame interval for the icons animation, as Marker.setPeriod describes it.
     */
    public int period = DEFAULT_PERIOD;

    public float alpha = DEFAULT_ALPHA;
    public float anchorX = DEFAULT_ANCHOR_X;
    public float anchorY = DEFAULT_ANCHOR_Y;

    /**
     * Starts as true, so a marker is visible unless visible(false) is called.
     */
    public boolean visible = true;

    public float rotate;

    public int zIndex;

    public boolean draggable;

    public boolean flat;

    public boolean perspective;

    public MarkerOption title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOption location(LatLon location) {
        this.location = location;
        return this;
    }

    public MarkerOption icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list are seen through
     * this field.
     */
    public MarkerOption icons(List<BitmapDescriptor> icons) {
        this.icons = icons;
        return this;
    }

    public MarkerOption period(int period) {
        this.period = period;
        return this;
    }

    public MarkerOption alpha(float aplha) {
        this.alpha = aplha;
        return this;
    }

    public MarkerOption anchorX(float anchorX) {
        this.anchorX = anchorX;
        return this;
    }

    public MarkerOption anchorY(float anchorY) {
        this.anchorY = anchorY;
        return this;
    }

    public MarkerOption visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOption rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public MarkerOption zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOption draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOption flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOption perspective(boolean perspective) {
        this.perspective = perspective;
        return this;
    }
}
