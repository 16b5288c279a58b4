// Stand-in for the Baidu map SDK (called members only): a change applied to the current status.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
    abstract MapStatus apply(MapStatus current, Projection projection);
}
