/*
 * AMap-side RouteSearch that takes driving route requests as a DriveRouteOption, plus destroy.
 */
package com.solnorix.mapapi.internal.amap.search;

import com.solnorix.mapapi.search.RouteSearch;

/**
 * 高德地图路径搜索服务
 */
public class AMapRouteSearch extends RouteSearch {

    @Override
    public void driveRoute(DriveRouteOption driveRouteOption) {

    }

    @Override
    public void destroy() {

    }

}
