// Stand-in for the Baidu map SDK (called members only).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public final class MarkerOptions extends OverlayOptions {
    private final Marker template = new Marker();

    public MarkerOptions title(String title) {
        template.title = title;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        template.position = position;
        return this;
    }

    /**
     * Ignored, like icons; the SDK refuses to create a marker without an icon, while create() here
     * checks only the position.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        return this;
    }

    public MarkerOptions period(int period) {
        template.period = period;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        template.alpha = alpha;
        return this;
    }

    public MarkerOptions anchor(float x, float y) {
        template.setAnchor(x, y);
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        template.visible = visible;
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        template.rotate = rotate;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        template.zIndex = zIndex;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        template.draggable = draggable;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        template.flat = flat;
        return this;
    }

    public MarkerOptions perspective(boolean perspective) {
        template.perspective = perspective;
        return this;
    }

    @Override
    Overlay create() {
        if (template.position == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        Marker marker = new Marker();
        marker.title = template.title; marker.position = template.position;
        marker.period = template.period; marker.alpha = template.alpha; marker.anchorX = template.anchorX; marker.anchorY = template.anchorY;
        marker.visible = template.visible; marker.rotate = template.rotate; marker.zIndex = template.zIndex; marker.draggable = template.draggable;
        marker.flat = template.flat; marker.perspective = template.perspective;
        return marker;
    }
}
