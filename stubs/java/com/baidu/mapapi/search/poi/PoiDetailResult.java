// Stand-in for the Baidu map search SDK (called members only).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    public String uid, name, address, telephone;
    public LatLng location;
}
