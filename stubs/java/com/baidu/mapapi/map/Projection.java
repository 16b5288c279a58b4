// Stand-in for the Baidu map SDK (called members only): Web Mercator around the map's current
// status and the view's size (256-pixel tiles, 2^zoom tiles around the world).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    private static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    private static double x(double lng) {
        return (lng + 180) / 360;
    }

    private static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng point) {
        MapStatus s = map.getMapStatus();
        double size = worldSize(s.zoom);
        double dx = (x(point.longitude) - x(s.target.longitude)) * size;
        double dy = (y(point.latitude) - y(s.target.latitude)) * size;
        return new Point((int) Math.round(map.width() / 2.0 + dx), (int) Math.round(map.height() / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus s = map.getMapStatus();
        double size = worldSize(s.zoom);
        double wx = x(s.target.longitude) + (point.x - map.width() / 2.0) / size;
        double wy = y(s.target.latitude) + (point.y - map.height() / 2.0) / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(lat, wx * 360 - 180);
    }

    float zoomToFit(LatLngBounds bounds, float fallback) {
        double w = Math.abs(x(bounds.northeast.longitude) - x(bounds.southwest.longitude));
        double h = Math.abs(y(bounds.southwest.latitude) - y(bounds.northeast.latitude));
        if (map.width() == 0 || map.height() == 0 || (w == 0 && h == 0)) {
            return fallback;
        }
        double zx = w == 0 ? 21 : Math.log(map.width() / (256 * w)) / Math.log(2);
        double zy = h == 0 ? 21 : Math.log(map.height() / (256 * h)) / Math.log(2);
        return (float) Math.floor(Math.min(zx, zy));
    }
}
