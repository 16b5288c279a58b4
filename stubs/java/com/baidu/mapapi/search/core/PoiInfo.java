// Stand-in for the Baidu map search SDK (called members only).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid, name, address, city, phoneNum, postCode;
    public LatLng location;

    public static PoiInfo of(Places.Place p) {
        PoiInfo info = new PoiInfo();
        info.uid = p.uid; info.name = p.name; info.address = p.address; info.city = p.city;
        info.phoneNum = p.phone; info.postCode = p.postCode; info.location = new LatLng(p.lat, p.lng);
        return info;
    }
}
