// Stand-in for the Baidu map search SDK (called members only).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
    public static class SuggestionInfo {
        public String key, city, district, uid;
        public LatLng pt;
    }

    List<SuggestionInfo> suggestions;

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
