// Stand-in for the AMap (Gaode) map SDK (called members only). The app picks the Baidu engine, so
// this map only exists; it holds nothing.
package com.amap.api.maps;

public final class AMap {
    AMap() {
    }
}
