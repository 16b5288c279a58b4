// Stand-in for the Baidu map SDK (called members only).
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
