package com.solnorix.mapapi.model;

import java.io.Serializable;

/**
 * A point in the coordinate type set on the Configurator.
 */
public class LatLon implements Serializable {
    public final double lat;
    public final double lon;

    public LatLon(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public String toString() {
        return "LatLon{" +
                "lat=" + lat +
                ", lon=" + lon +
                '}';
    }
}
