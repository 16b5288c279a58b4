// Stand-in for the Baidu map SDK (called members only).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;
    private int width = 5, color = 0xff000000, zIndex;

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay create() {
        if (points == null || points.size() < 2) {
            throw new IllegalArgumentException("points count can not less than 2");
        }
        Polyline line = new Polyline();
        line.points = points; line.width = width; line.color = color; line.zIndex = zIndex;
        return line;
    }
}
