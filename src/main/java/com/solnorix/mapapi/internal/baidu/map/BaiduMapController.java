/*
 * Adapts the Baidu map SDK to the common MapController interface: each call converts common model
 * objects through BaiduConverter, runs the matching BaiduMap operation, and wraps SDK results such
 * as markers and projections in the package's adapter classes. Map and POI clicks go through one
 * SDK adapter installed in the constructor, which reads the two listener fields at event time. The
 * other listener setters replace or clear an SDK callback directly. UI settings and projection
 * wrappers are created on first request and then reused.
 */
package com.solnorix.mapapi.internal.baidu.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.solnorix.mapapi.internal.baidu.BaiduConverter;
import com.solnorix.mapapi.map.MapController;
import com.solnorix.mapapi.map.Projection;
import com.solnorix.mapapi.map.UiSettings;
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

import java.util.ArrayList;
import java.util.List;

public class BaiduMapController implements MapController {
    /**
     * 默认的动画时间。
     */
    private static final int DEFAULT_ANIMATE_DURATION = 300;

    /** 地图核心对象。*/
    private BaiduMap mCore;
    /**
     * The view whose map backs this controller; it is also handed to the UI settings wrapper,
     * which toggles the view's on-screen controls.
     */
    private MapView mBaiduMapView;
    /**
     * Created on the first getUiSettings call and reused afterwards, so every caller gets the same
     * instance.
     */
    private UiSettings mCommonUiSettings;
    /**
     * Holds the wrapper around the first non-null SDK projection; later getProjection calls return
     * it unchanged.
     */
    private Projection mCommonProjection;

    /**
     * Read when each event arrives by the click adapter installed in the constructor, so replacing
     * or nulling it needs no new registration with the SDK.
     */
    private OnMapClickListener mOnMapClickListener;
    private OnMapPoiClickListener mOnMapPoiClickListener;

    BaiduMapController(MapView mapView) {
        mBaiduMapView = mapView;

        mCore = mBaiduMapView.getMap();
        // One adapter serves both map and POI clicks for the controller's whole life; it converts
        // the SDK coordinate or POI and forwards it, and it does nothing while the matching field
        // is null.
        mCore.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override public void onMapClick(com.baidu.mapapi.model.LatLng latLng) {
                if (mOnMapClickListener != null) {
                    mOnMapClickListener.onMapClick(BaiduConverter.convertLatLon(latLng));
                }
            }

            @Override public boolean onMapPoiClick(MapPoi mapPoi) {
                if (mOnMapPoiClickListener != null) {
                    mOnMapPoiClickListener.onMapPoiClick(BaiduConverter.convertMapPoi(mapPoi));
                }
                // Returns false whether or not a listener is set; the listener itself gives no
                // result to consult.
                return false;
            }
        });

    }

    @Override
    public UiSettings getUiSettings() {
        // The wrapper gets both the view and the SDK settings, because scale and zoom controls
        // live on the view while gestures live in the settings.
        if (mCommonUiSettings == null) {
            mCommonUiSettings = new BaiduUiSettings(mBaiduMapView, mCore.getUiSettings());
        }
        return mCommonUiSettings;
    }

    @Override
    public void clear() {
        mCore.clear();
    }

    @Override
    public void updateStatus(MapStatusUpdate update) {
        mCore.setMapStatus(BaiduConverter.convertMapStatusUpdate(update));
    }

    @Override
    public void animateStatus(MapStatusUpdate update) {
        // Passes the default duration of 300; the overload below lets the caller choose it.
        mCore.animateMapStatus(BaiduConverter.convertMapStatusUpdate(update),
                DEFAULT_ANIMATE_DURATION);
    }

    @Override
    public void animateStatus(MapStatusUpdate update, int duration) {
        mCore.animateMapStatus(BaiduConverter.convertMapStatusUpdate(update), duration);
    }

    @Override
    public Projection getProjection() {
        // Returns null while the SDK offers no projection; the first projection obtained is
        // wrapped once and reused.
        if (mCore.getProjection() == null) {
            return null;
        }
        if (mCommonProjection == null) {
            mCommonProjection = new BaiduProjection(mCore.getProjection());
        }
        return mCommonProjection;
    }

    @Override
    public void setMyLocationEnabled(boolean enable) {
        mCore.setMyLocationEnabled(enable);
    }

    @Override
    public Marker addMarker(MarkerOption option) {
        // Each call makes a new wrapper, but BaiduMarker equality follows the SDK marker, so it
        // still equals wrappers of the same marker that come from click or drag events.
        com.baidu.mapapi.map.Marker marker = (com.baidu.mapapi.map.Marker)
                mCore.addOverlay(BaiduConverter.convertMarkerOption(option));
        return new BaiduMarker(marker);
    }

    @Override
    public List<Marker> addMarkers(List<MarkerOption> options) {
        // Builds one marker per option, in the order of the options; an empty list gives an empty
        // result, and a null list throws NullPointerException at the loop.
        List<Marker> markers = new ArrayList<>();
        for (MarkerOption o : options) {
            com.baidu.mapapi.map.Marker marker = (com.baidu.mapapi.map.Marker)
                    mCore.addOverlay(BaiduConverter.convertMarkerOption(o));
            markers.add(new BaiduMarker(marker));
        }
        return markers;
    }

    @Override
    public void addCircle(CircleOption option) {
        // The SDK overlay is not returned, so the controller keeps no handle to this circle;
        // clear() removes it together with every other overlay.
        mCore.addOverlay(BaiduConverter.convertCircleOption(option));
    }

    @Override
    public void showInfoWindow(InfoWindow infoWindow) {
        // A null window is ignored, and any window already shown stays visible.
        if (infoWindow != null) {
            // The coordinates are copied straight into an SDK LatLng rather than passed through
            // BaiduConverter.
            LatLng ll = new LatLng(infoWindow.latLon.lat, infoWindow.latLon.lon);
            com.baidu.mapapi.map.InfoWindow baiduInfoWindow = new com.baidu.mapapi.map.InfoWindow(
                    infoWindow.view, ll, infoWindow.yOffset);
            mCore.showInfoWindow(baiduInfoWindow);
        }
    }

    @Override
    public void hideInfoWindow() {
        mCore.hideInfoWindow();
    }

    @Override
    public List<Marker> getMarkersInBounds(LatLonBounds llBounds) {
        List<Marker> markers = new ArrayList<>();
        // The builder produces the box that spans both corners; for example, southwest (30, 120)
        // and northeast (31, 121) cover latitudes 30 to 31 and longitudes 120 to 121.
        LatLngBounds.Builder llBoundsBuilder = new LatLngBounds.Builder();
        LatLng southWest = new LatLng(llBounds.southwest.lat, llBounds.southwest.lon);
        LatLng northEast = new LatLng(llBounds.northeast.lat, llBounds.northeast.lon);
        llBoundsBuilder.include(southWest);
        llBoundsBuilder.include(northEast);

        List<com.baidu.mapapi.map.Marker> coreList =
                mCore.getMarkersInBounds(llBoundsBuilder.build());
        // Every SDK marker gets a new wrapper, so each call returns a fresh list.
        for (com.baidu.mapapi.map.Marker m : coreList) {
            markers.add(new BaiduMarker(m));
        }
        return markers;
    }

    @Override
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        // A null listener unregisters the SDK callback; otherwise the adapter captures the
        // listener and forwards each event to it.
        if (listener == null) {
            mCore.setOnMapLoadedCallback(null);
        } else {
            mCore.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    listener.onMapLoaded();
                }
            });
        }
    }

    @Override
    public void setOnMapStatusChangeListener(final OnMapStatusChangeListener listener) {
        if (listener == null) {
            mCore.setOnMapStatusChangeListener(null);
        } else {
            // Both start callbacks are dropped; only ongoing changes and the finish are forwarded,
            // each with the SDK status converted.
            mCore.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(com.baidu.mapapi.map.MapStatus mapStatus) {
                    // do nothing.
                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                    //do nothing.
                }

                @Override
                public void onMapStatusChange(com.baidu.mapapi.map.MapStatus mapStatus) {
                    listener.onMapStatusChange(BaiduConverter.convertMapStatus(mapStatus));
                }

                @Override
                public void onMapStatusChangeFinish(com.baidu.mapapi.map.MapStatus mapStatus) {
                    listener.onMapStatusChangeFinish(BaiduConverter.convertMapStatus(mapStatus));
                }
            });
        }
    }

    /**
     * This setter only swaps the field that the constructor's adapter reads; null silences clicks
     * without touching the SDK.
     */
    @Override public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    @Override public void setOnMapPoiClickListener(OnMapPoiClickListener listener) {
        mOnMapPoiClickListener = listener;
    }

    @Override public void setOnMarkerDragListener(final OnMarkerDragListener listener) {
        if (listener == null) {
            mCore.setOnMarkerDragListener(null);
        } else {
            // Each callback wraps the SDK marker in a new BaiduMarker, so compare markers with
            // equals, not by identity.
            mCore.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDrag(com.baidu.mapapi.map.Marker marker) {
                    listener.onMarkerDrag(new BaiduMarker(marker));
                }

                @Override public void onMarkerDragEnd(com.baidu.mapapi.map.Marker marker) {
                    listener.onMarkerDragEnd(new BaiduMarker(marker));
                }

                @Override public void onMarkerDragStart(com.baidu.mapapi.map.Marker marker) {
                    listener.onMarkerDragStart(new BaiduMarker(marker));
                }
            });
        }
    }

    @Override public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
        if (listener == null) {
            mCore.setOnMarkerClickListener(null);
        } else {
            mCore.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override public boolean onMarkerClick(com.baidu.mapapi.map.Marker marker) {
                    // The listener's boolean goes back to the SDK unchanged.
                    return listener.onMarkerClick(new BaiduMarker(marker));
                }
            });
        }
    }

    /**
     * Gives direct SDK access; setting the SDK click listener here would replace the adapter that
     * feeds the two click listener fields.
     */
    public BaiduMap getBaiduMap() {
        return mCore;
    }
}
