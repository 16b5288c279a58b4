/*
 * Driving-route overlay that picks a Baidu-backed delegate in its constructor, built from the map
 * view's map. It forwards setDriverRouteLine and every OverlayManager call to that delegate, so
 * all drawing, removal and zooming happens there. It also keeps its own reference to the last
 * route set.
 */
package com.solnorix.mapapi.overlay;

import com.solnorix.mapapi.internal.baidu.overlay.BaiduDrivingRouteRouteOverlay;
import com.solnorix.mapapi.map.MapView;
import com.solnorix.mapapi.search.result.DriveRouteLine;

public class DrivingRouteOverlayManager extends AbsBaseOverlayManager implements BaseDrivingRouteOverlayManager{
    private DriveRouteLine mDriveRouteLine;

    /**
     * <p>此处不做双引擎兼容，采用高德 or 百度确定</p>
     */
    private BaseDrivingRouteOverlayManager mOverlayManager;

    public DrivingRouteOverlayManager(MapView mapView) {
        super(mapView);

        // the map provider is fixed at build time; only the Baidu overlay is used
        switch (0) {
            case 0:
                mOverlayManager = new BaiduDrivingRouteRouteOverlay(mapView.getMap());
                break;
            // Not reached while the switch value is 0. If it were reached, mOverlayManager would
            // stay null and every forwarding method would throw NullPointerException.
            default:
                break;
        }
    }


    @Override
    public void addToMap() {
        mOverlayManager.addToMap();
    }

    @Override
    public void removeFromMap() {
        mOverlayManager.removeFromMap();
    }

    @Override
    public void zoomToSpan() {
        mOverlayManager.zoomToSpan();
    }

    @Override
    public void setDriverRouteLine(DriveRouteLine driveRouteLine) {
        mDriveRouteLine = driveRouteLine;
        // The same route object is handed on, so the delegate and this class refer to one
        // instance.
        mOverlayManager.setDriverRouteLine(mDriveRouteLine);
    }
}
