// Stand-in for the Baidu map SDK (called members only).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public final class MarkerOptions extends OverlayOptions {
    private final Marker m = new Marker();

    public MarkerOptions title(String title) {
        m.title = title;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        m.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        return this;
    }

    public MarkerOptions period(int period) {
        m.period = period;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        m.alpha = alpha;
        return this;
    }

    public MarkerOptions anchor(float x, float y) {
        m.setAnchor(x, y);
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        m.visible = visible;
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        m.rotate = rotate;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        m.zIndex = zIndex;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        m.draggable = draggable;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        m.flat = flat;
        return this;
    }

    public MarkerOptions perspective(boolean perspective) {
        m.perspective = perspective;
        return this;
    }

    @Override
    Overlay create() {
        if (m.position == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        Marker marker = new Marker();
        marker.title = m.title; marker.position = m.position;
        marker.period = m.period; marker.alpha = m.alpha; marker.anchorX = m.anchorX; marker.anchorY = m.anchorY;
        marker.visible = m.visible; marker.rotate = m.rotate; marker.zIndex = m.zIndex; marker.draggable = m.draggable;
        marker.flat = m.flat; marker.perspective = m.perspective;
        return marker;
    }
}
