// Stand-in for the Baidu map SDK (called members only).
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
}
