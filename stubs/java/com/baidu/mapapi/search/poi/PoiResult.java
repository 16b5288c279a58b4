// Stand-in for the Baidu map search SDK (called members only).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    int totalPageNum, currentPageNum, currentPageCapacity;
    List<PoiInfo> allPoi;
    List<CityInfo> suggestCityList;

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getCurrentPageCapacity() {
        return currentPageCapacity;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public List<CityInfo> getSuggestCityList() {
        return suggestCityList;
    }
}
