// Stand-in for the Baidu map SDK (called members only).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
