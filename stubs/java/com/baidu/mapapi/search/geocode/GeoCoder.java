// Stand-in for the Baidu map search SDK (called members only). Geocoding finds the address among
// the stand-in places (stubs/resources/com/baidu/mapapi/places.tsv) of the city; reverse geocoding
// describes the nearest place and lists the places within 1 km.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Async;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Searches the local place list instead of Baidu's online geocoding: the first place in a
     * matching city whose name or street address appears in the address text wins, and if none
     * does the result is RESULT_NOT_FOUND.
     */
    public boolean geocode(final GeoCodeOption option) {
        return Async.post(new Runnable() {
            @Override
            public void run() {
                GeoCodeResult result = new GeoCodeResult();
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                for (Places.Place p : Places.all()) {
                    if (Places.sameCity(option.city, p) && option.address != null
                            && (option.address.contains(p.name) || option.address.contains(p.address))) {
                        result.error = SearchResult.ERRORNO.NO_ERROR;
                        result.address = p.province + p.city + p.district + p.address;
                        result.location = new LatLng(p.lat, p.lng);
                        break;
                    }
                }
                if (listener != null) listener.onGetGeoCodeResult(result);
            }
        });
    }

    /**
     * Always answers with the nearest listed place, however far away it is, and with an empty
     * street number.
     */
    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        return Async.post(new Runnable() {
            @Override
            public void run() {
                ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                LatLng at = option.location;
                Places.Place p = Places.nearest(at.latitude, at.longitude);
                result.location = at;
                result.address = p.province + p.city + p.district + p.address;
                result.sematicDescription = "在" + p.name + "附近";
                result.businessCircle = p.district;
                result.cityCode = p.cityCode;
                ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
                detail.province = p.province; detail.city = p.city; detail.district = p.district;
                detail.street = p.address; detail.streetNumber = "";
                detail.adcode = Integer.parseInt(p.adcode);
                result.addressDetail = detail;
                result.poiList = new ArrayList<>();
                for (Places.Place near : Places.all()) {
                    if (Places.distance(at.latitude, at.longitude, near.lat, near.lng) <= 1000) {
                        result.poiList.add(PoiInfo.of(near));
                    }
                }
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
