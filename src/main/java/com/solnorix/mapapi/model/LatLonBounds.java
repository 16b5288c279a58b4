/*
 * Axis-aligned latitude/longitude box stored as its northeast and southwest corners, with a
 * containment test and a Builder that grows a box to cover every point passed to it. The Builder
 * tracks running minimum and maximum latitude and longitude, and build() turns them into the two
 * corners.
 */
package com.solnorix.mapapi.model;

import java.io.Serializable;

public class LatLonBounds implements Serializable {

    public LatLonBounds() {
    }

    public LatLonBounds(LatLon northeast, LatLon southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public LatLon northeast;
    public LatLon southwest;


    /**
     * Returns false for a null point. Edges are inclusive on both axes, so with southwest (30,
     * 120) and northeast (31, 121), the point (30.5, 121) is inside. Each axis is checked with
     * plain less-than and greater-than tests, so southwest must hold the smaller latitude and
     * longitude.
     */
    public boolean contains(LatLon latLon) {
        if (latLon == null) {
            return false;
        }


        return latLon.lat >= southwest.lat && latLon.lat <= northeast.lat
                && latLon.lon >= southwest.lon && latLon.lon <= northeast.lon;
    }

    @Override
    public String toString() {
        return "LatLonBounds{" +
                "northeast=" + northeast +
                ", southwest=" + southwest +
                '}';
    }

    public static final class Builder {
        private double mNortheastLat;
        private double mNortheastLon;
        private double mSouthwestLat;
        private double mSouthwestLon;
        /**
         * Until the first non-null point arrives, that point seeds all four extremes instead of
         * being compared against the zero defaults.
         */
        private boolean mIsFirstPoint = true;

        /**
         * @return boundingbox
         */
        public LatLonBounds build() {
            // If no non-null point was ever included, all four fields are still 0 and the result
            // is a box collapsed onto (0, 0).
            LatLon northeast = new LatLon(mNortheastLat, mNortheastLon);
            LatLon southwest = new LatLon(mSouthwestLat, mSouthwestLon);
            return new LatLonBounds(northeast, southwest);
        }

        /**
         * Null points are ignored. Example: including (30, 120) sets both corners to it; including
         * (29, 121) next lowers the southwest latitude to 29 and raises the northeast longitude to
         * 121, giving southwest (29, 120) and northeast (30, 121).
         */
        public Builder include(LatLon latLon) {
            if (latLon == null) {
                return this;
            }
            if (mIsFirstPoint) {
                mIsFirstPoint = false;
                mNortheastLat = mSouthwestLat = latLon.lat;
                mNortheastLon = mSouthwestLon = latLon.lon;
            } else {
                double lat = latLon.lat;
                double lon = latLon.lon;
                if (lat < mSouthwestLat) {
                    mSouthwestLat = lat;
                }
                if (lat > mNortheastLat) {
                    mNortheastLat = lat;
                }
                if (lon < mSouthwestLon) {
                    mSouthwestLon = lon;
                }
                if (lon > mNortheastLon) {
                    mNortheastLon = lon;
                }
            }
            return this;
        }
    }
}
