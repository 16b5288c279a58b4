/*
 * Immutable latitude/longitude pair: both values are set only by the constructor, and every
 * PositionUtil conversion returns a new instance.
 */
package com.beltetia.wllocation;

/**
 * A latitude/longitude pair in one coordinate system.
 */
public class WLLatLonPoint {
    private double latitude;
    private double longitude;

    public WLLatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
