/*
 * AMap-side GeoSearch covering lookup by city and address, reverse lookup by latitude and
 * longitude, and destroy.
 */
package com.solnorix.mapapi.internal.amap.search;

import com.solnorix.mapapi.search.GeoSearch;

/**
 * 高德地图地理编码搜索服务
 */
public class AMapGeoSearch extends GeoSearch {

    @Override
    public void search(String city, String address) {

    }

    @Override
    public void reverseSearch(double latitude, double longitude) {

    }

    @Override
    public void destroy() {

    }

}
