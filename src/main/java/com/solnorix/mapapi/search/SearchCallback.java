/*
 * Listener receiving one search result, bound to a single SearchResult subtype.
 */
package com.solnorix.mapapi.search;

import com.solnorix.mapapi.search.result.SearchResult;

public interface SearchCallback<Result extends SearchResult> {
    /**
     * 回调
     * @param result 结果
     */
    void onResult(Result result);
}
