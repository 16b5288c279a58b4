package com.solnorix.mapapi.map.model;

import com.solnorix.mapapi.model.LatLon;

import java.io.Serializable;

/**
 * A place label clicked on the map.
 */
public class MapPoi implements Serializable {
    public String id;
    public String name;
    public LatLon location;
}
