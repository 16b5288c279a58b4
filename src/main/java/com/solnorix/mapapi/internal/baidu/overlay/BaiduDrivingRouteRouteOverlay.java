/*
 * Draws a driving route on a Baidu map. setDriverRouteLine converts the app's route into a Baidu
 * route line. addToMap builds markers and a polyline from it and keeps the overlays it creates,
 * removeFromMap takes those overlays off again, and zoomToSpan fits the camera to the route's
 * points. The converted route and the overlay list are the state these calls share, so a new route
 * shows only after the next addToMap.
 */
package com.solnorix.mapapi.internal.baidu.overlay;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.solnorix.mapapi.internal.baidu.BaiduConverter;
import com.solnorix.mapapi.internal.baidu.map.BaiduMapController;
import com.solnorix.mapapi.map.MapController;
import com.solnorix.mapapi.overlay.BaseDrivingRouteOverlayManager;
import com.solnorix.mapapi.search.result.DriveRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a driving route on a Baidu map: a marker at the start and at the end and the route's path
 * as one line.
 */
public class BaiduDrivingRouteRouteOverlay implements BaseDrivingRouteOverlayManager {

    private final BaiduMap mBaiduMap;
    private DrivingRouteLine mRouteLine;
    private final List<Overlay> mOverlays = new ArrayList<>();

    public BaiduDrivingRouteRouteOverlay(MapController controller) {
        // The controller must be the Baidu implementation; any other MapController fails this cast
        // with ClassCastException.
        mBaiduMap = ((BaiduMapController) controller).getBaiduMap();
    }

    @Override
    public void setDriverRouteLine(DriveRouteLine driveRouteLine) {
        // Only stores the route; overlays already on the map stay until addToMap or removeFromMap
        // runs.
        mRouteLine = BaiduConverter.convertDriveRouteLine(driveRouteLine);
    }

    private List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        // Without a route nothing is built, so addToMap only clears the old overlays.
        if (mRouteLine == null) {
            return options;
        }
        if (mRouteLine.getStarting() != null) {
            options.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation())
                    .title(mRouteLine.getStarting().getTitle()).zIndex(10));
        }
        if (mRouteLine.getTerminal() != null) {
            options.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())
                    .title(mRouteLine.getTerminal().getTitle()).zIndex(10));
        }
        List<LatLng> points = routePoints();
        // A polyline needs at least two points; a route whose waypoints all coincide gets only its
        // markers.
        if (points.size() >= 2) {
            options.add(new PolylineOptions().points(points).width(10).color(Color.argb(178, 0, 78, 255)));
        }
        return options;
    }

    private List<LatLng> routePoints() {
        List<LatLng> points = new ArrayList<>();
        if (mRouteLine != null && mRouteLine.getAllStep() != null) {
            for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    for (LatLng point : step.getWayPoints()) {
                        // Skips a waypoint equal to the one just added, for example where one step
                        // ends at the point the next step starts, so the line has no zero-length
                        // segments. Only neighbouring repeats are dropped.
                        if (points.isEmpty() || !samePoint(points.get(points.size() - 1), point)) {
                            points.add(point);
                        }
                    }
                }
            }
        }
        return points;
    }

    private static boolean samePoint(LatLng a, LatLng b) {
        // Exact double comparison, so points that differ by any tiny amount count as distinct.
        return a.latitude == b.latitude && a.longitude == b.longitude;
    }

    @Override
    public void addToMap() {
        // Clearing first keeps repeated calls from stacking duplicate overlays.
        removeFromMap();
        for (OverlayOptions option : getOverlayOptions()) {
            mOverlays.add(mBaiduMap.addOverlay(option));
        }
    }

    @Override
    public void removeFromMap() {
        for (Overlay overlay : mOverlays) {
            overlay.remove();
        }
        mOverlays.clear();
    }

    @Override
    public void zoomToSpan() {
        List<LatLng> points = routePoints();
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        // Frames only the deduplicated step waypoints; the start and end markers' own positions
        // are not added to the bounds.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }
}
