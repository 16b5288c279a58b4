/*
 * Maps the common UiSettings calls onto Baidu: scale and zoom control visibility go to the
 * MapView, while gesture switches and their getters go to the SDK settings object.
 */
package com.solnorix.mapapi.internal.baidu.map;

import com.baidu.mapapi.map.MapView;
import com.solnorix.mapapi.map.UiSettings;

class BaiduUiSettings implements UiSettings {
    private com.baidu.mapapi.map.UiSettings mCore;
    private MapView mBaiduMapView;

    BaiduUiSettings(MapView mapView, com.baidu.mapapi.map.UiSettings core) {
        this.mCore = core;
        this.mBaiduMapView = mapView;
    }

    @Override
    public void setScaleControlEnabled(boolean enable) {
        // Control visibility is set on the view, and this class offers no getter for it.
        mBaiduMapView.showScaleControl(enable);
    }

    @Override
    public void setZoomControlEnabled(boolean enable) {
        mBaiduMapView.showZoomControls(enable);
    }

    @Override
    public void setAllGesturesEnabled(boolean enable) {
        // Acts on every gesture at once, and the per-gesture getters below reflect the change.
        mCore.setAllGesturesEnabled(enable);
    }

    @Override
    public boolean isOverlookingGesturesEnabled() {
        return mCore.isOverlookingGesturesEnabled();
    }

    @Override
    public void setOverlookingGesturesEnabled(boolean enable) {
        mCore.setOverlookingGesturesEnabled(enable);
    }

    @Override
    public boolean isRotateGesturesEnabled() {
        return mCore.isRotateGesturesEnabled();
    }

    @Override
    public void setRotateGesturesEnabled(boolean enable) {
        mCore.setRotateGesturesEnabled(enable);
    }

    @Override
    public boolean isScrollGesturesEnabled() {
        return mCore.isScrollGesturesEnabled();
    }

    @Override
    public void setScrollGesturesEnabled(boolean enable) {
        mCore.setScrollGesturesEnabled(enable);
    }

    @Override
    public boolean isZoomGesturesEnabled() {
        return mCore.isZoomGesturesEnabled();
    }

    @Override
    public void setZoomGesturesEnabled(boolean enable) {
        mCore.setZoomGesturesEnabled(enable);
    }

}
