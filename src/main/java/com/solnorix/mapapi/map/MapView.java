/*
 * Hosts a map inside a FrameLayout. Every constructor calls init, which creates a map wrapper and
 * adds its view to fill the layout. getMap exposes the wrapper's controller. The lifecycle methods
 * forward the host's onCreate, onResume, onPause, onSaveInstanceState and onDestroy calls to that
 * same wrapper.
 */
package com.solnorix.mapapi.map;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solnorix.mapapi.internal.IMapWrapper;
import com.solnorix.mapapi.internal.amap.map.AMapWrapper;
import com.solnorix.mapapi.internal.baidu.map.BaiduMapWrapper;

/**
 * view class to show a map widget.
 */
public class MapView extends FrameLayout {
    /**
     * Assigned once in init during construction, so every public method can use it afterward.
     */
    private IMapWrapper mMapWrapper;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Uses the four-argument FrameLayout constructor, which exists from API level 21, hence the
     * TargetApi annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // With type fixed at 0, the default branch runs and a BaiduMapWrapper is created; case 1
        // would select AMapWrapper instead.
        final int type = 0;
        switch (type) {
            case 1:
                mMapWrapper = new AMapWrapper(context);
                break;
            default:
                mMapWrapper = new BaiduMapWrapper(context);
                break;
        }

        // The wrapper's view fills this layout in both width and height.
        addView(mMapWrapper.getView(),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public MapController getMap() {
        return mMapWrapper.getController();
    }

    public void onCreate(Bundle bundle) {
        mMapWrapper.onCreate(bundle);
    }

    public void onDestroy() {
        mMapWrapper.onDestroy();
    }

    public void onResume() {
        mMapWrapper.onResume();
    }

    public void onPause() {
        mMapWrapper.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        mMapWrapper.onSaveInstanceState(outState);
    }

}
