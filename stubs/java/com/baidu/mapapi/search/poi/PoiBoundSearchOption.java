// Stand-in for the Baidu map search SDK (called members only).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLngBounds;

public class PoiBoundSearchOption {
    LatLngBounds bound;
    String keyword;
    int pageNum, pageCapacity = 10;

    public PoiBoundSearchOption bound(LatLngBounds bound) {
        this.bound = bound;
        return this;
    }

    public PoiBoundSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiBoundSearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public PoiBoundSearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }
}
