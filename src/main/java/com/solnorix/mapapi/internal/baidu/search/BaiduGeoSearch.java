/*
 * Adapts the Baidu geocoder to the library's GeoSearch. search and reverseSearch build Baidu
 * option objects and start a request on one GeoCoder. The listener registered in the constructor
 * converts each reply with BaiduConverter and hands it to the matching inherited callback field.
 * Results come back through that listener rather than as return values.
 */
package com.solnorix.mapapi.internal.baidu.search;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solnorix.mapapi.internal.baidu.BaiduConverter;
import com.solnorix.mapapi.search.GeoSearch;

public class BaiduGeoSearch extends GeoSearch {
    /**
     * One geocoder serves both forward and reverse lookups, so both kinds of reply share the
     * single listener set in the constructor.
     */
    private final GeoCoder mBaiduGeoSearch = GeoCoder.newInstance();

    @Override
    public void destroy() {
        mBaiduGeoSearch.destroy();
    }

    public BaiduGeoSearch() {
        mBaiduGeoSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // Forward geocoding replies go to mCallback, while reverse replies go to
                // mReCallback below.
                callback(mCallback, BaiduConverter.convertGeoSearchResult(result));
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                callback(mReCallback, BaiduConverter.convertReverseGeoCodeResult(result));
            }
        });
    }

    @Override
    public void search(String city, String address) {
        // City and address are passed through unchanged, and the reply arrives later via
        // onGetGeoCodeResult.
        mBaiduGeoSearch.geocode(new GeoCodeOption()
                .city(city)
                .address(address));
    }

    @Override
    public void reverseSearch(double latitude, double longitude) {
        // The coordinates are wrapped in a Baidu LatLng in latitude, longitude order, and the
        // reply arrives via onGetReverseGeoCodeResult.
        mBaiduGeoSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(new LatLng(latitude, longitude)));
    }
}
