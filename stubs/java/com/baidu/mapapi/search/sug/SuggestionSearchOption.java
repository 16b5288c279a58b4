// Stand-in for the Baidu map search SDK (called members only).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

public class SuggestionSearchOption {
    String city, keyword;
    Boolean cityLimit = false;

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SuggestionSearchOption citylimit(Boolean cityLimit) {
        this.cityLimit = cityLimit;
        return this;
    }

    public SuggestionSearchOption location(LatLng location) {
        // Drops the point here; the SDK sends it with the request.
        return this;
    }
}
