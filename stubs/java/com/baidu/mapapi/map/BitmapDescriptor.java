// Stand-in for the Baidu map SDK (called members only): an icon, which the map doesn't draw.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
