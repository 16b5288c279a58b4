// Stand-in for the Baidu map search SDK (called members only).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String province, city, district, street, streetNumber;
        public int adcode;
    }

    String address, sematicDescription, businessCircle;
    LatLng location;
    int cityCode;
    AddressComponent addressDetail;
    List<PoiInfo> poiList;

    public String getAddress() {
        return address;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getBusinessCircle() {
        return businessCircle;
    }

    public int getCityCode() {
        return cityCode;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
