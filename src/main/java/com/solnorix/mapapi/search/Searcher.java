/*
 * Static factory for the geo, POI, route and tips searches. Each method switches on the constant
 * 0, so only the default branch runs and a new Baidu implementation is returned; the AMap case 1
 * branches are not taken. Every call builds a fresh object, so callbacks set on one instance do
 * not carry over to another.
 */
package com.solnorix.mapapi.search;

import com.solnorix.mapapi.internal.amap.search.AMapGeoSearch;
import com.solnorix.mapapi.internal.amap.search.AMapPoiSearch;
import com.solnorix.mapapi.internal.amap.search.AMapRouteSearch;
import com.solnorix.mapapi.internal.amap.search.AMapTipsSearch;
import com.solnorix.mapapi.internal.baidu.search.BaiduGeoSearch;
import com.solnorix.mapapi.internal.baidu.search.BaiduPoiSearch;
import com.solnorix.mapapi.internal.baidu.search.BaiduRouteSearch;
import com.solnorix.mapapi.internal.baidu.search.BaiduTipsSearch;

/**
 * The map provider is fixed at build time (0 = Baidu, 1 = AMap).
 */
public final class Searcher {

    /**
     * Private so the class serves only as a holder of static factories.
     */
    private Searcher() {
    }

    public static GeoSearch geo() {
        // The four methods each carry their own switch value; changing only some of them would mix
        // providers across search kinds.
        switch (0) {
            case 1:
                return new AMapGeoSearch();
            default:
                return new BaiduGeoSearch();
        }
    }

    public static PoiSearch poi() {
        switch (0) {
            case 1:
                return new AMapPoiSearch();
            default:
                return new BaiduPoiSearch();
        }
    }

    public static RouteSearch route() {
        switch (0) {
            case 1:
                return new AMapRouteSearch();
            default:
                return new BaiduRouteSearch();
        }
    }

    public static TipsSearch tips() {
        switch (0) {
            case 1:
                return new AMapTipsSearch();
            default:
                return new BaiduTipsSearch();
        }
    }
}
