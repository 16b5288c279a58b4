// Stand-in for the Baidu map search SDK (called members only).
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
    public int num;
}
