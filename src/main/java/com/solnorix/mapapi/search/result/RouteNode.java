/*
 * A named point on a route, such as its start or its end.
 */
package com.solnorix.mapapi.search.result;

import com.solnorix.mapapi.model.LatLon;

import java.io.Serializable;

public class RouteNode implements Serializable {
    public String title;
    public LatLon latLon;
}
