/*
 * Builds a Baidu MapView together with the controller that drives it, and exposes both through the
 * common IMapWrapper interface. The host forwards its lifecycle callbacks here, and each callback
 * is passed straight on to the view; onCreate also supplies the stored context.
 */
package com.solnorix.mapapi.internal.baidu.map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.solnorix.mapapi.internal.IMapWrapper;
import com.solnorix.mapapi.map.MapController;

public class BaiduMapWrapper implements IMapWrapper {

    private Context mContext;
    private MapView mBaiduMapView;
    private MapController mCommonController;

    public BaiduMapWrapper(Context context) {
        mContext = context;
        // The view is created first because the controller reads its map in the constructor.
        mBaiduMapView = new MapView(mContext);
        mCommonController = new BaiduMapController(mBaiduMapView);
    }

    public MapView getBaiduMapView() {
        return mBaiduMapView;
    }

    @Override
    public View getView() {
        return mBaiduMapView;
    }

    @Override
    public MapController getController() {
        return mCommonController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mBaiduMapView.onCreate(mContext, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        mBaiduMapView.onDestroy();
    }

    @Override
    public void onResume() {
        mBaiduMapView.onResume();
    }

    @Override
    public void onPause() {
        mBaiduMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mBaiduMapView.onSaveInstanceState(outState);
    }


}
