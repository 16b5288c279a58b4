/*
 * Presents one Baidu SDK marker as the common Marker type; every getter and setter forwards to
 * that marker. Location and icons are converted through BaiduConverter. Equality and hash codes
 * follow the wrapped marker, so wrappers created separately by the controller compare equal when
 * they share an SDK marker. A null icon or icon list leaves the current icons in place.
 */
package com.solnorix.mapapi.internal.baidu.map;

import android.os.Bundle;

import com.solnorix.mapapi.internal.baidu.BaiduConverter;
import com.solnorix.mapapi.map.model.BitmapDescriptor;
import com.solnorix.mapapi.map.model.Marker;
import com.solnorix.mapapi.model.LatLon;

import java.io.Serializable;
import java.util.List;

/**
 * 百度Marker适配类，并未实现设置Marker事件监听。
 */
class BaiduMarker implements Marker, Serializable {
    /**
     * The SDK marker every call acts on; a null value fails on the first forwarded call.
     */
    private com.baidu.mapapi.map.Marker mCore;

    BaiduMarker(com.baidu.mapapi.map.Marker core) {
        mCore = core;
    }

    /**
     * Two wrappers are equal when they wrap equal SDK markers, which lets wrappers from addMarker
     * and from click or drag events be matched.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaiduMarker that = (BaiduMarker) o;

        return mCore != null ? mCore.equals(that.mCore) : that.mCore == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null core hashes to 0, otherwise the SDK marker's hash is used.
        return mCore != null ? mCore.hashCode() : 0;
    }

    @Override
    public void remove() {
        mCore.remove();
    }

    @Override
    public void setToTop() {
        mCore.setToTop();
    }

    @Override
    public Bundle getExtraInfo() {
        return mCore.getExtraInfo();
    }

    @Override
    public void setExtraInfo(Bundle extraInfo) {
        mCore.setExtraInfo(extraInfo);
    }

    @Override
    public String getTitle() {
        return mCore.getTitle();
    }

    @Override
    public void setTitle(String title) {
        mCore.setTitle(title);
    }

    @Override
    public LatLon getLocation() {
        return BaiduConverter.convertLatLon(mCore.getPosition());
    }

    @Override
    public void setLocation(LatLon location) {
        mCore.setPosition(BaiduConverter.convertLatLon(location));
    }

    @Override
    public void setIcon(BitmapDescriptor icon) {
        // A null icon leaves the current icon as it is.
        if (icon != null) {
            mCore.setIcon(BaiduConverter.convertBitmapDescriptor(icon));
        }
    }

    @Override
    public void setIcons(List<BitmapDescriptor> icons) {
        // A null list is ignored, while an empty list is still passed on after conversion.
        if (icons != null) {
            mCore.setIcons(BaiduConverter.convertBitmapDescriptorList(icons));
        }
    }

    @Override
    public int getPeriod() {
        return mCore.getPeriod();
    }

    @Override
    public void setPeriod(int period) {
        mCore.setPeriod(period);
    }

    @Override
    public float getAlpha() {
        return mCore.getAlpha();
    }

    @Override
    public void setAlpha(float alpha) {
        mCore.setAlpha(alpha);
    }

    @Override
    public float getAnchorX() {
        return mCore.getAnchorX();
    }

    @Override
    public void setAnchorX(float anchorX) {
        // The SDK sets the anchor as an (x, y) pair, so the current Y is read back and resent; for
        // example, an anchor of (0.5, 1.0) with setAnchorX(0.2) becomes (0.2, 1.0).
        mCore.setAnchor(anchorX, mCore.getAnchorY());
    }

    @Override
    public float getAnchorY() {
        return mCore.getAnchorY();
    }

    @Override
    public void setAnchorY(float anchorY) {
        // Likewise keeps the current X while replacing only Y.
        mCore.setAnchor(mCore.getAnchorX(), anchorY);
    }

    @Override
    public boolean isVisible() {
        return mCore.isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        mCore.setVisible(visible);
    }

    @Override
    public float getRotate() {
        return mCore.getRotate();
    }

    @Override
    public void setRotate(float rotate) {
        mCore.setRotate(rotate);
    }

    @Override
    public int getZIndex() {
        return mCore.getZIndex();
    }

    @Override
    public void setZIndex(int zIndex) {
        mCore.setZIndex(zIndex);
    }

    @Override
    public boolean isDraggable() {
        return mCore.isDraggable();
    }

    @Override
    public void setDraggable(boolean draggable) {
        mCore.setDraggable(draggable);
    }

    @Override
    public boolean isFlat() {
        return mCore.isFlat();
    }

    @Override
    public void setFlat(boolean flat) {
        mCore.setFlat(flat);
    }

    @Override
    public boolean isPerspective() {
        return mCore.isPerspective();
    }

    @Override
    public void setPerspective(boolean perspective) {
        mCore.setPerspective(perspective);
    }

}
