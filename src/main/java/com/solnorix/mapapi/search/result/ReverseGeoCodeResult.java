/*
 * Reverse geocoding result: the address of a location, split into province, city, district, street
 * and number, with its region codes, business areas and nearby places.
 */
package com.solnorix.mapapi.search.result;

import com.solnorix.mapapi.model.BusinessArea;
import com.solnorix.mapapi.model.LatLon;
import com.solnorix.mapapi.model.Poi;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    public String address;
    public LatLon location;
    public List<BusinessArea> businessAreas;
    public String cityCode;
    public String adCode;
    public String province;
    public String city;
    public String district;
    public String street;
    public String streetNumber;
    public List<Poi> poiList;
}
