// Stand-in for the Baidu map search SDK (called members only). Searches the stand-in places
// (stubs/resources/com/baidu/mapapi/places.tsv) by keyword in a city, a bound or a radius, and pages
// the matches; a city search with no match there names the cities that have matches.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.Async;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(final PoiCitySearchOption option) {
        return Async.post(new Runnable() {
            @Override
            public void run() {
                List<Places.Place> found = new ArrayList<>();
                Map<String, Integer> elsewhere = new LinkedHashMap<>();
                for (Places.Place p : Places.all()) {
                    if (!Places.matches(option.keyword, p)) continue;
                    if (Places.sameCity(option.city, p)) {
                        found.add(p);
                    } else {
                        Integer n = elsewhere.get(p.city);
                        elsewhere.put(p.city, n == null ? 1 : n + 1);
                    }
                }
                PoiResult result = page(found, option.pageNum, option.pageCapacity);
                if (found.isEmpty() && !elsewhere.isEmpty()) {
                    result.suggestCityList = new ArrayList<>();
                    for (Map.Entry<String, Integer> e : elsewhere.entrySet()) {
                        CityInfo info = new CityInfo();
                        info.city = e.getKey();
                        info.num = e.getValue();
                        result.suggestCityList.add(info);
                    }
                }
                deliver(result);
            }
        });
    }

    public boolean searchInBound(final PoiBoundSearchOption option) {
        return Async.post(new Runnable() {
            @Override
            public void run() {
                List<Places.Place> found = new ArrayList<>();
                for (Places.Place p : Places.all()) {
                    if (Places.matches(option.keyword, p) && option.bound.contains(new LatLng(p.lat, p.lng))) {
                        found.add(p);
                    }
                }
                deliver(page(found, option.pageNum, option.pageCapacity));
            }
        });
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        return Async.post(new Runnable() {
            @Override
            public void run() {
                final LatLng center = option.location;
                List<Places.Place> found = new ArrayList<>();
                for (Places.Place p : Places.all()) {
                    if (Places.matches(option.keyword, p) && Places.distance(center.latitude, center.longitude, p.lat, p.lng) <= option.radius) {
                        found.add(p);
                    }
                }
                if (option.sortType == PoiSortType.distance_from_near_to_far) {
                    Collections.sort(found, new Comparator<Places.Place>() {
                        @Override
                        public int compare(Places.Place a, Places.Place b) {
                            return Double.compare(Places.distance(center.latitude, center.longitude, a.lat, a.lng),
                                    Places.distance(center.latitude, center.longitude, b.lat, b.lng));
                        }
                    });
                }
                deliver(page(found, option.pageNum, option.pageCapacity));
            }
        });
    }

    public boolean searchPoiDetail(final PoiDetailSearchOption option) {
        return Async.post(new Runnable() {
            @Override
            public void run() {
                PoiDetailResult result = new PoiDetailResult();
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                for (Places.Place p : Places.all()) {
                    if (p.uid.equals(option.uid)) {
                        result.error = SearchResult.ERRORNO.NO_ERROR;
                        result.uid = p.uid; result.name = p.name; result.telephone = p.phone;
                        result.address = p.province + p.city + p.district + p.address;
                        result.location = new LatLng(p.lat, p.lng);
                    }
                }
                if (listener != null) listener.onGetPoiDetailResult(result);
            }
        });
    }

    private static PoiResult page(List<Places.Place> found, int pageNum, int capacity) {
        PoiResult result = new PoiResult();
        result.error = found.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        result.totalPageNum = (found.size() + capacity - 1) / capacity;
        result.currentPageNum = pageNum;
        result.allPoi = new ArrayList<>();
        for (int i = pageNum * capacity; i < Math.min(found.size(), (pageNum + 1) * capacity); i++) {
            result.allPoi.add(PoiInfo.of(found.get(i)));
        }
        result.currentPageCapacity = result.allPoi.size();
        return result;
    }

    private void deliver(PoiResult result) {
        if (listener != null) listener.onGetPoiResult(result);
    }

    public void destroy() {
        listener = null;
    }
}
