/*
 * Adapts Baidu POI search to the library's PoiSearch. Each search method copies the library
 * option's fields into the matching Baidu option, converting bounds and coordinates through
 * BaiduConverter. It then starts the request on one Baidu PoiSearch created in the constructor.
 * Replies reach the listener set there, which converts list and detail results and passes them to
 * the inherited list and detail callback fields.
 */
package com.solnorix.mapapi.internal.baidu.search;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.solnorix.mapapi.internal.baidu.BaiduConverter;
import com.solnorix.mapapi.search.PoiSearch;

public class BaiduPoiSearch extends PoiSearch {
    /**
     * Fully qualified because the superclass, the library's own PoiSearch, has the same simple
     * name.
     */
    private final com.baidu.mapapi.search.poi.PoiSearch mSearch;

    public BaiduPoiSearch() {
        mSearch = com.baidu.mapapi.search.poi.PoiSearch.newInstance();
        mSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // List replies from bound, city and nearby searches all arrive here, so all three
                // share mPoiListResultCallback.
                callback(mPoiListResultCallback, BaiduConverter.convertPoiListResult(result));
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
                // Replies to searchPoiDetail land here.
                callback(mPoiDetailResultCallback, BaiduConverter.convertPoiDetailResult(result));
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult result) {

            }
        });
    }

    @Override
    public void destroy() {
        mSearch.destroy();
    }

    @Override
    public void searchInBounds(BoundSearchOption option) {
        // The library's page and count fields are passed as Baidu's pageNum and pageCapacity
        // without adjustment, so they follow Baidu's own paging rules.
        PoiBoundSearchOption boundOption = new PoiBoundSearchOption()
                .bound(BaiduConverter.convertBounds(option.bounds))
                .keyword(option.keyword)
                .pageNum(option.page)
                .pageCapacity(option.count);
        mSearch.searchInBound(boundOption);
    }

    @Override
    public void searchInCity(CitySearchOption option) {
        PoiCitySearchOption cityOption = new PoiCitySearchOption()
                .city(option.city)
                .keyword(option.keyword)
                .pageNum(option.page)
                .pageCapacity(option.count);
        mSearch.searchInCity(cityOption);
    }

    @Override
    public void searchNearby(NearbySearchOption option) {
        // When sortByDistance is true, results are ordered from near to far; when it is false,
        // Baidu's comprehensive ranking is requested. Radius and center are handed over as given,
        // with the center converted by BaiduConverter.
        PoiNearbySearchOption nearbyOption = new PoiNearbySearchOption()
                .location(BaiduConverter.convertLatLon(option.center))
                .radius(option.radius)
                .sortType(option.sortByDistance ? PoiSortType.distance_from_near_to_far
                        : PoiSortType.comprehensive)
                .keyword(option.keyword)
                .pageNum(option.page)
                .pageCapacity(option.count);
        mSearch.searchNearby(nearbyOption);
    }

    @Override
    public void searchPoiDetail(String uid) {
        // Looks up a single POI by uid, and the result arrives through onGetPoiDetailResult.
        mSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(uid));
    }
}
