/*
 * An input suggestion: a name, its district, its location and a place id.
 */
package com.solnorix.mapapi.search.result;

import com.solnorix.mapapi.model.LatLon;

import java.io.Serializable;

public class Tip implements Serializable {
    public String name;
    public String district;
    public LatLon location;
    public String poiId;
}
