// Stand-in for the Baidu map search SDK (called members only). Suggests the stand-in places whose
// name contains the keyword: only the city's when limited to it, else the city's first.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Async;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(final SuggestionSearchOption option) {
        return Async.post(new Runnable() {
            @Override
            public void run() {
                List<SuggestionResult.SuggestionInfo> inCity = new ArrayList<>(), others = new ArrayList<>();
                for (Places.Place p : Places.all()) {
                    if (option.keyword == null || option.keyword.isEmpty() || !p.name.contains(option.keyword)) continue;
                    SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                    info.key = p.name; info.city = p.city; info.district = p.district; info.uid = p.uid;
                    info.pt = new LatLng(p.lat, p.lng);
                    (Places.sameCity(option.city, p) ? inCity : others).add(info);
                }
                if (!Boolean.TRUE.equals(option.cityLimit)) inCity.addAll(others);
                SuggestionResult result = new SuggestionResult();
                result.error = inCity.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
                result.suggestions = inCity;
                if (listener != null) listener.onGetSuggestionResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
