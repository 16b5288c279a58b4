// Stand-in for the Baidu map SDK (called members only).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public final class Marker extends Overlay {
    String title;
    LatLng position;
    int period = 20;
    float alpha = 1f, anchorX = 0.5f, anchorY = 1f, rotate;
    boolean draggable, flat, perspective = true;

    public void setToTop() {
        if (map != null) {
            map.toTop(this);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * Ignored, like setIcons: the stub stores no icon and MapView draws every marker as the same
     * dot, while the SDK shows the given icon.
     */
    public void setIcon(BitmapDescriptor icon) {
    }

    public void setIcons(ArrayList<BitmapDescriptor> icons) {
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public boolean isPerspective() {
        return perspective;
    }

    public void setPerspective(boolean perspective) {
        this.perspective = perspective;
    }
}
