/*
 * Converts between screen pixels and common LatLon values by delegating to a Baidu SDK projection.
 * Points pass through unchanged, and coordinates are converted with BaiduConverter in both
 * directions.
 */
package com.solnorix.mapapi.internal.baidu.map;

import android.graphics.Point;

import com.solnorix.mapapi.internal.baidu.BaiduConverter;
import com.solnorix.mapapi.map.Projection;
import com.solnorix.mapapi.model.LatLon;

class BaiduProjection implements Projection {
    private com.baidu.mapapi.map.Projection mCore;

    BaiduProjection(com.baidu.mapapi.map.Projection core) {
        this.mCore = core;
    }

    @Override
    public LatLon fromScreenLocation(Point point) {
        return BaiduConverter.convertLatLon(mCore.fromScreenLocation(point));
    }

    @Override
    public Point toScreenLocation(LatLon latLon) {
        return mCore.toScreenLocation(BaiduConverter.convertLatLon(latLon));
    }
}
