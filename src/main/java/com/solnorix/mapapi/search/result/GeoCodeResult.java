/*
 * Geocoding result: an address and the location it resolved to.
 */
package com.solnorix.mapapi.search.result;

import com.solnorix.mapapi.model.LatLon;

public class GeoCodeResult extends SearchResult {
    public String address;
    public LatLon location;
}
