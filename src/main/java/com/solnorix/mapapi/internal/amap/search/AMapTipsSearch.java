/*
 * AMap-side TipsSearch that takes an Option for input-tip queries, plus destroy.
 */
package com.solnorix.mapapi.internal.amap.search;

import com.solnorix.mapapi.search.TipsSearch;

/**
 * 高德地图输入提示搜索服务
 */
public class AMapTipsSearch extends TipsSearch {

    @Override
    public void search(Option inputTipsOption) {

    }

    @Override
    public void destroy() {

    }

}
