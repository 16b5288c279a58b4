// Stand-in for the Baidu map SDK (called members only).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    List<LatLng> points;
    int width, color;

    public List<LatLng> getPoints() {
        return points;
    }
}
