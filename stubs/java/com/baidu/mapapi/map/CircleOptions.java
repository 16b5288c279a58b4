// Stand-in for the Baidu map SDK (called members only).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {
    private LatLng center;
    private int radius, fillColor, zIndex;
    private boolean visible = true;
    private Stroke stroke;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public CircleOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }

    @Override
    Overlay create() {
        if (center == null) {
            throw new IllegalArgumentException("circle's center can not be null");
        }
        Circle circle = new Circle();
        circle.center = center; circle.radius = radius; circle.fillColor = fillColor;
        circle.zIndex = zIndex; circle.visible = visible; circle.stroke = stroke;
        return circle;
    }
}
