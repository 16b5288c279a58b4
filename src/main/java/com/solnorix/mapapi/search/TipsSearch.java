/*
 * Base for input-tip search. An Option carries a keyword, a city, a center point and a city-limit
 * flag to search, and mCallback holds the listener for the TipsResult. The setters return this for
 * chaining.
 */
package com.solnorix.mapapi.search;

import com.solnorix.mapapi.model.LatLon;
import com.solnorix.mapapi.search.result.TipsResult;

public abstract class TipsSearch extends BaseSearch {

    protected SearchCallback<TipsResult> mCallback;


    /**
     * 设置输入提示回调
     *
     * @param callback 回调
     */
    public TipsSearch setTipsResultCallback(SearchCallback<TipsResult> callback) {
        this.mCallback = callback;
        return this;
    }

    public abstract void search(Option option);

    public static class Option {
        public String city;
        public String keyword;
        public LatLon center;
        /**
         * False unless cityLimit() is called; how it limits results is left to the subclass that
         * reads it.
         */
        public boolean cityLimit;


        public Option city(String city) {
            this.city = city;
            return this;
        }

        public Option cityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
            return this;
        }

        public Option keyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Option center(LatLon center) {
            this.center = center;
            return this;
        }

    }
}
