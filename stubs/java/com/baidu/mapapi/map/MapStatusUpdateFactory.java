// Stand-in for the Baidu map SDK (called members only).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    /**
     * Zoom is never clamped here: zoomOut at zoom 3 gives 2, and zoomBy can pass any level,
     * whereas the SDK keeps zoom between its minimum and maximum levels.
     */
    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s, Projection p) {
                return new MapStatus.Builder(s).target(target).build();
            }
        };
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s, Projection p) {
                return new MapStatus.Builder(s).target(target).zoom(zoom).build();
            }
        };
    }

    /** Centres the bounds and picks the largest zoom at which they fit the view. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s, Projection p) {
                float zoom = p.zoomToFit(bounds, s.zoom);
                return new MapStatus.Builder(s).target(bounds.getCenter()).zoom(zoom).build();
            }
        };
    }

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s, Projection p) {
                return status;
            }
        };
    }

    public static MapStatusUpdate scrollBy(final int xPixel, final int yPixel) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s, Projection p) {
                Point centre = p.toScreenLocation(s.target);
                LatLng target = p.fromScreenLocation(new Point(centre.x + xPixel, centre.y + yPixel));
                return new MapStatus.Builder(s).target(target).build();
            }
        };
    }

    public static MapStatusUpdate zoomBy(final float amount) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s, Projection p) {
                return new MapStatus.Builder(s).zoom(s.zoom + amount).build();
            }
        };
    }

    /** Zooms keeping the point under focus in place. */
    public static MapStatusUpdate zoomBy(final float amount, final Point focus) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s, Projection p) {
                LatLng fixed = p.fromScreenLocation(focus);
                double factor = Math.pow(2, -amount);
                LatLng target = new LatLng(fixed.latitude + (s.target.latitude - fixed.latitude) * factor,
                        fixed.longitude + (s.target.longitude - fixed.longitude) * factor);
                return new MapStatus.Builder(s).target(target).zoom(s.zoom + amount).build();
            }
        };
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static MapStatusUpdate zoomOut() {
        return zoomBy(-1f);
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s, Projection p) {
                return new MapStatus.Builder(s).zoom(zoom).build();
            }
        };
    }
}
