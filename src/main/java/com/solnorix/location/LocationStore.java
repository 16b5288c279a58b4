/*
 * Holds the latest located address in a static field and the user's selected region in a key-value
 * store. Setting an address saves its coordinates and, when its city name maps to a known region,
 * records that region as selected together with a cache timestamp. Reads treat an address at
 * exactly 0,0 as no location, and fall back to a nationwide region or -1 when no valid region id
 * is stored.
 */
package com.solnorix.location;

import com.solnorix.model.AddressComponent;
import com.solnorix.region.RegionManager;
import com.solnorix.region.model.Region;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.UserLocationStore;
import com.solnorix.utils.io.KeyValueStore;
import com.solnorix.utils.text.StringUtils;

public class LocationStore{

    /**
     * Writing this field directly skips the coordinate and region saving done by
     * setCurrentAddress.
     */
    public static AddressComponent currentAddress;

    public static AddressComponent getCurrentAddress() {
        if(hasLocation()){
            return currentAddress;
        }
        return null;
    }

    private static boolean hasLocation() {
        // Only the exact point 0,0 counts as missing; e.g. latitude 0 with longitude 120 is still
        // a location.
        if(currentAddress != null && (currentAddress.getLongitude() != 0 || currentAddress.getLatitude() != 0)){
            return true;
        }else{
            return false;
        }
    }

    public static void setCurrentAddress(AddressComponent currentAddress) {
        LocationStore.currentAddress = currentAddress;
        if(currentAddress != null){
            UserLocationStore.saveUserLocation(currentAddress.getLatitude(), currentAddress.getLongitude());
            // A blank city name or a city with no matching region leaves the saved region
            // unchanged.
            if(StringUtils.notBlank(LocationStore.currentAddress.getCity())){
                Region region = RegionManager.findCityByName(LocationStore.currentAddress.getCity());
                if(region != null){
                    saveSelectedRegion(region);
                }
            }
        }
    }

    public static Region getSelectedRegion() {
        long regionId = KeyValueStore.open(AppContext.getContext()).getLong("USER_SELECTED_REGION");
        // An id that RegionManager rejects falls back to a newly created nationwide region.
        if(RegionManager.isValidRegion(regionId)) {
            return RegionManager.getRegion(regionId);
        }
        return RegionManager.createNationwide();
    }

    public static void saveSelectedRegion(Region region) {
        if(currentAddress != null){
            // Links the address to the chosen region and stamps the current time if no location
            // time was set, so the cache time below is positive.
            currentAddress.cityRegionId = region.getId();
            if(currentAddress.getLocationTime() <= 0) {
                currentAddress.setLocationTime(System.currentTimeMillis());
            }
        }
        KeyValueStore.PreferenceEditor edit = KeyValueStore.open(AppContext.getContext());
        if(currentAddress != null){
            edit.putLong("last_location_cache_time", currentAddress.getLocationTime());
        }else {
            // Without an address the cache time is simply now.
            edit.putLong("last_location_cache_time", System.currentTimeMillis());
        }
        // Both values go through the same editor and are committed once here.
        edit.putLong("USER_SELECTED_REGION", region.getId()).commit();
    }

    public static long getSelectedRegionId() {
        long regionId = KeyValueStore.open(AppContext.getContext()).getLong("USER_SELECTED_REGION");
        // Only checks for a positive id, unlike getSelectedRegion; e.g. a stored 0 yields -1.
        if (regionId > 0) {
            return regionId;
        }
        return -1;
    }


}
