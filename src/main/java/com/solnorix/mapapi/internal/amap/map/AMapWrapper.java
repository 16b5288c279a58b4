/*
 * Adapts the AMap MapView to IMapWrapper. The constructor creates the view and keeps its AMap
 * object. Each lifecycle method passes straight to the matching MapView call, so the host must
 * call them in its own lifecycle order, starting with onCreate.
 */
package com.solnorix.mapapi.internal.amap.map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.solnorix.mapapi.internal.IMapWrapper;
import com.solnorix.mapapi.map.MapController;

/**
 * 高德地图包装器
 */
public class AMapWrapper implements IMapWrapper {

    private MapView       mAMapView;
    private AMap          mAMapController;
    private MapController mCommonController;

    public AMapWrapper(Context context) {
        mAMapView       = new MapView(context);
        // getMap is read once here and the same AMap object is kept for the wrapper's lifetime.
        mAMapController = mAMapView.getMap();
    }

    @Override
    public View getView() {
        return mAMapView;
    }

    @Override
    public MapController getController() {
        return mCommonController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Bundle may be null on first creation and is passed through as given.
        mAMapView.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        mAMapView.onDestroy();
    }

    @Override
    public void onResume() {
        mAMapView.onResume();
    }

    @Override
    public void onPause() {
        mAMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mAMapView.onSaveInstanceState(outState);
    }
}
