/*
 * Overlay contract that also accepts the driving route line to be drawn.
 */
package com.solnorix.mapapi.overlay;

import com.solnorix.mapapi.search.result.DriveRouteLine;

public interface BaseDrivingRouteOverlayManager extends OverlayManager {

    void setDriverRouteLine(DriveRouteLine driveRouteLine);
}
