// Stand-in for the Baidu map SDK (called members only): the gesture switches MapView's touch
// handling reads.
package com.baidu.mapapi.map;

public final class UiSettings {
    /**
     * Only scroll takes effect: MapView has no overlook, rotate or zoom gestures for the other
     * switches to stop.
     */
    boolean overlooking = true, rotate = true, scroll = true, zoom = true;

    public void setAllGesturesEnabled(boolean enabled) {
        overlooking = rotate = scroll = zoom = enabled;
    }

    public boolean isOverlookingGesturesEnabled() {
        return overlooking;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotate;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scroll;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoom;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoom = enabled;
    }
}
