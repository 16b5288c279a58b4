package com.solnorix.mapapi.search.result;

import com.solnorix.mapapi.model.LatLon;

import java.io.Serializable;
import java.util.List;

/**
 * One step of a driving route: distance in metres, duration in seconds.
 */
public class DriveRouteStep implements Serializable {
    public int distance;
    public long duration;
    public String instructions;
    public RouteNode entrance;
    public List<LatLon> wayPoints;
}
