/*
 * POI search base. A caller fills one of three option types through chained setters and passes it
 * to the matching method: nearby, in-city or in-bounds. Detail lookup takes only a POI uid. Two
 * fields hold the listeners for list and detail results, and their setters return this for
 * chaining.
 */
package com.solnorix.mapapi.search;

import com.solnorix.mapapi.model.LatLon;
import com.solnorix.mapapi.model.LatLonBounds;
import com.solnorix.mapapi.search.result.PoiDetailResult;
import com.solnorix.mapapi.search.result.PoiListResult;

/**
 * POI搜索
 */
public abstract class PoiSearch extends BaseSearch {

    protected SearchCallback<PoiListResult> mPoiListResultCallback;
    protected SearchCallback<PoiDetailResult> mPoiDetailResultCallback;

    /**
     * 设置Poi 返回结果回调
     *
     * @param callback 返回的poi结果
     */
    public PoiSearch setPoiListResultCallback(SearchCallback<PoiListResult> callback) {
        this.mPoiListResultCallback = callback;
        return this;
    }

    /**
     * 设置POI详情回调
     *
     * @param callback 返回的poi详解结果
     */
    public PoiSearch setPoiDetailResultCallback(SearchCallback<PoiDetailResult> callback) {
        this.mPoiDetailResultCallback = callback;
        return this;
    }


    /**
     * nearby Search
     *
     * @param option 附近检索参数
     */
    abstract public void searchNearby(NearbySearchOption option);

    /**
     * City Search
     *
     * @param option 城市检索参数
     */
    abstract public void searchInCity(CitySearchOption option);

    /**
     * 根据poiUid检索Poi详情信息
     *
     * @param poiUid poi唯一id
     */
    abstract public void searchPoiDetail(String poiUid);


    /**
     * 边界查询
     *
     * @param option 边界查询参数
     */
    abstract public void searchInBounds(BoundSearchOption option);

    /**
     * Self-typed option base: T is the concrete subclass, so keyword, page and count return that
     * subclass and chaining can continue into its own setters, as in new
     * CitySearchOption().keyword(k).city(c). The unchecked (T) cast holds only when each subclass
     * passes itself as T, as the three below do.
     */
    static class BaseOption<T extends BaseOption> {
        public static final int DEFAULT_COUNT = 10;

        public String keyword;
        /**
         * Starts at 0, the int default, until page() is called. No value is range-checked, so
         * negative pages or counts are stored as given.
         */
        public int page;
        /**
         * Each new option asks for 10 results until count() replaces it.
         */
        public int count = DEFAULT_COUNT;

        public T keyword(String keyword) {
            this.keyword = keyword;
            return (T)this;
        }

        public T page(int page) {
            this.page = page;
            return (T)this;
        }

        public T count(int count) {
            this.count = count;
            return (T)this;
        }

    }

    public static class CitySearchOption extends BaseOption<CitySearchOption> {
        public String city;

        public CitySearchOption city(String city) {
            this.city = city;
            return this;
        }
    }

    public static class BoundSearchOption extends BaseOption<BoundSearchOption> {
        public LatLonBounds bounds;

        public BoundSearchOption bounds(LatLonBounds bounds) {
            this.bounds = bounds;
            return this;
        }
    }

    public static class NearbySearchOption extends BaseOption<NearbySearchOption> {
        /**
         * Used as the radius whenever radius() is never called.
         */
        public static final int DEFAULT_RADIUS = 10000;

        public LatLon center;
        public int radius = DEFAULT_RADIUS;
        /**
         * Distance ordering is on by default and must be switched off explicitly.
         */
        public boolean sortByDistance = true;

        public NearbySearchOption center(LatLon center) {
            this.center = center;
            return this;
        }

        public NearbySearchOption radius(int radius) {
            this.radius = radius;
            return this;
        }

        public NearbySearchOption sortByDistance(boolean sortByDistance) {
            this.sortByDistance = sortByDistance;
            return this;
        }

    }

}
