/*
 * Turns map gestures and on-screen controls on or off. The rotate, zoom, overlooking and scroll
 * gesture states can also be read back.
 */
package com.solnorix.mapapi.map;

public interface UiSettings {
    void setAllGesturesEnabled(boolean enabled);

    void setRotateGesturesEnabled(boolean enabled);

    void setZoomGesturesEnabled(boolean enabled);

    void setZoomControlEnabled(boolean enabled);

    void setOverlookingGesturesEnabled(boolean enabled);

    void setScaleControlEnabled(boolean enabled);

    void setScrollGesturesEnabled(boolean enabled);

    boolean isRotateGesturesEnabled();

    boolean isZoomGesturesEnabled();

    boolean isOverlookingGesturesEnabled();

    boolean isScrollGesturesEnabled();
}
