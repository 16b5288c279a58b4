/*
 * AMap-side PoiSearch for point-of-interest searches within bounds, within a city or nearby, each
 * given as an option object, plus detail lookup by POI id and destroy.
 */
package com.solnorix.mapapi.internal.amap.search;

import com.solnorix.mapapi.search.PoiSearch;

/**
 * 高德地图POI搜索服务
 */
public class AMapPoiSearch extends PoiSearch {

    @Override
    public void searchInBounds(BoundSearchOption searchOption) {

    }

    @Override
    public void searchInCity(CitySearchOption citySearchOption) {

    }

    @Override
    public void searchNearby(NearbySearchOption searchOption) {

    }

    @Override
    public void searchPoiDetail(String poiId) {

    }

    @Override
    public void destroy() {

    }
}
