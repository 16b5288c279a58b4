/*
 * Shared base that keeps the MapView given at construction for subclasses to use.
 */
package com.solnorix.mapapi.overlay;

import com.solnorix.mapapi.map.MapView;

public abstract class AbsBaseOverlayManager {

    protected MapView mMapView;

    public AbsBaseOverlayManager(MapView mapView) {
        mMapView = mapView;
    }
}
