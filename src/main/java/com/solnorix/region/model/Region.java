package com.solnorix.region.model;

import java.io.Serializable;

/**
 * A region of the region table: province (two-digit id), city (four digits) or county (six
 * digits), or the nationwide region -1. lat and lng are in millionths of a degree.
 */
public class Region implements Serializable {
    private long id;
    private String name;
    private int lat;
    private int lng;
    private int mStatus;

    public Region(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Region(long id, String name, int lat, int lng, int status) {
        this(id, name);
        this.lat = lat;
        this.lng = lng;
        this.mStatus = status;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLat() {
        return lat;
    }

    public int getLng() {
        return lng;
    }

    public double getLatitude() {
        return lat / 1e6;
    }

    public double getLongitude() {
        return lng / 1e6;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * 0 for a province (and nationwide), 1 for a city, 2 for a county.
     */
    public int getLevel() {
        return id > 110000 ? 2 : id > 1100 ? 1 : 0;
    }

    /**
     * The city of a county, the province of a city, -1 (nationwide) for a province.
     */
    public long getParent() {
        return getLevel() == 0 ? -1 : id / 100;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Region && ((Region) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return name;
    }
}
