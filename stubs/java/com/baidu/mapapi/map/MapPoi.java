// Stand-in for the Baidu map SDK (called members only).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {
    private final String uid, name;
    private final LatLng position;

    MapPoi(String uid, String name, LatLng position) {
        this.uid = uid;
        this.name = name;
        this.position = position;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}
