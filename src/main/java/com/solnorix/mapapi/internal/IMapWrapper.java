/*
 * Shared contract for a provider-specific map: it supplies the view to place in a layout and a
 * common controller, and takes the host's lifecycle callbacks.
 */
package com.solnorix.mapapi.internal;

import android.os.Bundle;
import android.view.View;

import com.solnorix.mapapi.map.MapController;

/**
 * 地图包装器接口
 */
public interface IMapWrapper {

    public View getView();

    public MapController getController();

    public void onCreate(Bundle savedInstanceState);

    public void onDestroy();

    public void onResume();

    public void onPause();

    public void onSaveInstanceState(Bundle outState);
}
