package com.solnorix.mapapi.search.result;

import java.io.Serializable;
import java.util.List;

/**
 * A driving route: distance in metres, duration in seconds.
 */
public class DriveRouteLine implements Serializable {
    public int distance;
    public long duration;
    public RouteNode starting;
    public RouteNode terminal;
    public List<DriveRouteStep> steps;
}
