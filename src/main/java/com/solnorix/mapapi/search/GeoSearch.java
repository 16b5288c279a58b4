/*
 * Base for geocoding searches. Subclasses implement the forward search (city plus address) and the
 * reverse search (latitude and longitude). The two callback fields hold the listeners for each
 * kind of result. Both setters return this, so registration can be chained.
 */
package com.solnorix.mapapi.search;

import com.solnorix.mapapi.search.result.GeoCodeResult;
import com.solnorix.mapapi.search.result.ReverseGeoCodeResult;

public abstract class GeoSearch extends BaseSearch {

    protected SearchCallback<GeoCodeResult> mCallback;
    protected SearchCallback<ReverseGeoCodeResult> mReCallback;

    /**
     * Replaces any earlier listener, so only one forward-search callback is held at a time.
     */
    public GeoSearch setGeoCodeResultCallback(SearchCallback<GeoCodeResult> callback){
        this.mCallback = callback;
        return this;
    }

    public GeoSearch setReverseGeoCodeResultCallback(SearchCallback<ReverseGeoCodeResult> callback){
        this.mReCallback = callback;
        return this;
    }

    /**
     * 正向检索
     *
     * @param city 所在城市
     * @param address 地址
     */
    public abstract void search(String city, String address);

    /**
     * 反向检索
     * @param latitude  纬度坐标
     * @param longitude 经度坐标
     */
    public abstract void reverseSearch(double latitude, double longitude);



}
