/*
 * Adapts Baidu keyword suggestion to the library's TipsSearch. search turns the library option
 * into a SuggestionSearchOption and requests suggestions. The listener set in the constructor
 * converts each SuggestionResult and passes it to the inherited mCallback.
 */
package com.solnorix.mapapi.internal.baidu.search;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.solnorix.mapapi.internal.baidu.BaiduConverter;
import com.solnorix.mapapi.search.TipsSearch;

public class BaiduTipsSearch extends TipsSearch {
    private final SuggestionSearch mSearch = SuggestionSearch.newInstance();

    public BaiduTipsSearch() {
        mSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult result) {
                callback(mCallback, BaiduConverter.convertTipsResult(result));
            }
        });
    }

    @Override
    public void destroy() {
        mSearch.destroy();
    }

    @Override
    public void search(Option option) {
        // City, keyword and the cityLimit flag are copied directly, while the center goes through
        // BaiduConverter to become a Baidu coordinate.
        SuggestionSearchOption suggestionOption = new SuggestionSearchOption()
                .city(option.city)
                .keyword(option.keyword)
                .citylimit(option.cityLimit)
                .location(BaiduConverter.convertLatLon(option.center));
        mSearch.requestSuggestion(suggestionOption);
    }
}
