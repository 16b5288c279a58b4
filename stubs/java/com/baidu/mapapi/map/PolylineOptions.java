// Stand-in for the Baidu map SDK (called members only).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    /**
     * Width and color are ignored, and MapView never draws polylines.
     */
    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    @Override
    Overlay create() {
        if (points == null || points.size() < 2) {
            throw new IllegalArgumentException("points count can not less than 2");
        }
        return new Polyline();
    }
}
