/*
 * Converts between map coordinates and screen points in both directions.
 */
package com.solnorix.mapapi.map;

import android.graphics.Point;

import com.solnorix.mapapi.model.LatLon;

public interface Projection {
    Point toScreenLocation(LatLon latLon);

    LatLon fromScreenLocation(Point point);
}
