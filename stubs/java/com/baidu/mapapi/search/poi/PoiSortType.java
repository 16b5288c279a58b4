// Stand-in for the Baidu map search SDK (called members only).
package com.baidu.mapapi.search.poi;

public enum PoiSortType {comprehensive, distance_from_near_to_far}
