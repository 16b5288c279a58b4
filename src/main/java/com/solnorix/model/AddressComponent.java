/*
 * Copies a WLLocation's coordinates, province, city, address text and refresh time into a plain
 * object when it is built, so later changes to that location are not seen here unless a new object
 * is made. After construction only the location time can change through a setter. cityRegionId is
 * a public field and holds -1 until something assigns a region id.
 */
package com.solnorix.model;

import com.beltetia.wllocation.WLLocation;

/**
 * The user's located address: where, when, and the city region it was matched to.
 */
public class AddressComponent {
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String formattedAddress;
    private long locationTime;
    public long cityRegionId = -1;

    public AddressComponent(WLLocation location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        province = location.getProvince();
        city = location.getCity();
        formattedAddress = location.getAddress();
        // Stores the location's refresh timestamp; setLocationTime may replace it later.
        locationTime = location.getRefreshTimestamp();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(long locationTime) {
        this.locationTime = locationTime;
    }
}
