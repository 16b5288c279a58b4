/*
 * Declares the map operations a caller can use without touching a specific map SDK. These cover
 * reading the projection and UI settings, adding markers and circles, moving the camera,
 * registering event listeners, showing info windows and querying markers. MapView.getMap returns
 * an implementation taken from its active map wrapper.
 */
package com.solnorix.mapapi.map;

import com.solnorix.mapapi.map.listener.OnMapClickListener;
import com.solnorix.mapapi.map.listener.OnMapLoadedListener;
import com.solnorix.mapapi.map.listener.OnMapPoiClickListener;
import com.solnorix.mapapi.map.listener.OnMapStatusChangeListener;
import com.solnorix.mapapi.map.listener.OnMarkerClickListener;
import com.solnorix.mapapi.map.listener.OnMarkerDragListener;
import com.solnorix.mapapi.map.model.CircleOption;
import com.solnorix.mapapi.map.model.InfoWindow;
import com.solnorix.mapapi.map.model.MapStatusUpdate;
import com.solnorix.mapapi.map.model.Marker;
import com.solnorix.mapapi.map.model.MarkerOption;
import com.solnorix.mapapi.model.LatLonBounds;

import java.util.List;

/**
 * map controller provides methods to control map
 */
public interface MapController {
    Projection getProjection();

    UiSettings getUiSettings();

    /**
     * Batch form of addMarker, returning one Marker per option.
     */
    List<Marker> addMarkers(List<MarkerOption> options);

    Marker addMarker(MarkerOption option);

    void addCircle(CircleOption option);

    void updateStatus(MapStatusUpdate update);

    void animateStatus(MapStatusUpdate update);

    /**
     * Same as the one-argument animateStatus but with an explicit duration instead of the
     * implementation's default timing.
     */
    void animateStatus(MapStatusUpdate update, int duration);

    void setOnMapLoadedListener(OnMapLoadedListener listener);

    void setOnMapPoiClickListener(OnMapPoiClickListener listener);

    void setOnMapClickListener(OnMapClickListener listener);

    void setOnMapStatusChangeListener(OnMapStatusChangeListener listener);

    void setOnMarkerClickListener(OnMarkerClickListener listener);

    void setOnMarkerDragListener(OnMarkerDragListener listener);

    void setMyLocationEnabled(boolean enabled);

    void showInfoWindow(InfoWindow infoWindow);

    void hideInfoWindow();

    void clear();

    /**
     * Selects the markers whose positions fall inside the given bounds, expressed in the library's
     * own LatLonBounds type.
     */
    List<Marker> getMarkersInBounds(LatLonBounds bounds);
}
