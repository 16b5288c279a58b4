/*
 * Exposes region lookups as remote methods that forward to RegionManager and copy each returned
 * model Region into a com.solnorix.host.region.Region, field by field. Several remote names are
 * shared by an overload taking a long id and one taking a String: "getFullPlaceName",
 * "getFullPlaceNameWithoutProvince", "getRegion" and "getRegionName". The caller's argument type
 * therefore selects which RegionManager call runs. A check made once when the class loads decides
 * whether convert also copies the status field.
 */
package com.solnorix.host.impl;

import com.solnorix.phantom.communication.PhantomService;
import com.solnorix.phantom.communication.RemoteMethod;
import com.solnorix.region.RegionManager;
import com.solnorix.region.model.Region;

import java.util.ArrayList;
import java.util.List;

@PhantomService(name = "RegionService", version = 1)
public class RegionServiceImpl {

    /**
     * Starts true and is cleared by the static block when the model Region declares no mStatus
     * field; convert reads it on every copy.
     */
    private static boolean sHasStatus = true;

    static {
        try {
            // getDeclaredField checks only fields declared on Region itself, not inherited ones;
            // the outcome is fixed once the class has loaded.
            Region.class.getDeclaredField("mStatus");
        } catch (NoSuchFieldException e) {
            sHasStatus = false;
            e.printStackTrace();
        }
    }

    @RemoteMethod(name = "extractCity")
    public com.solnorix.host.region.Region extractCity(String address) {
        // The whole address text is passed as the name to match against cities.
        return convert(RegionManager.findCityByName(address));
    }

    @RemoteMethod(name = "getFullPlaceName")
    public String getFullPlaceName(long cityId) {
        return RegionManager.getAddress(cityId);
    }

    @RemoteMethod(name = "getFullPlaceNameWithoutProvince")
    public String getFullPlaceNameWithoutProvince(long cityId) {
        return RegionManager.getShortAddress(cityId);
    }

    @RemoteMethod(name = "getTwoLowPlaceNames")
    public String[] getTwoLowPlaceNames(long cityId) {
        return RegionManager.getAddressParts(cityId);
    }

    /**
     * Shares its remote name with the long overload above; a String argument routes here, to
     * RegionManager.getNamesFromIds rather than getShortAddress.
     */
    @RemoteMethod(name = "getFullPlaceNameWithoutProvince")
    public String getFullPlaceNameWithoutProvince(String address) {
        return RegionManager.getNamesFromIds(address);
    }

    @RemoteMethod(name = "getRegionNames")
    public String getRegionNames(String address) {
        return RegionManager.getNames(address);
    }

    /**
     * Shares its remote name with the long overload above; a String argument routes to
     * RegionManager.getCompactNames rather than getAddress.
     */
    @RemoteMethod(name = "getFullPlaceName")
    public String getFullPlaceName(String address) {
        return RegionManager.getCompactNames(address);
    }

    @RemoteMethod(name = "getRegion")
    public com.solnorix.host.region.Region getRegion(long regionId) {
        return convert(RegionManager.getRegion(regionId));
    }

    @RemoteMethod(name = "getRegion")
    public com.solnorix.host.region.Region getRegion(String cityName) {
        return convert(RegionManager.getRegionByName(cityName));
    }

    @RemoteMethod(name = "getProvinces")
    public List<com.solnorix.host.region.Region> getProvinces() {
        return convert(RegionManager.getProvinces());
    }

    @RemoteMethod(name = "getProvincesAndCountry")
    public List<com.solnorix.host.region.Region> getProvincesAndCountry() {
        return convert(RegionManager.getAllRegions());
    }

    @RemoteMethod(name = "getValidProvinces")
    public List<com.solnorix.host.region.Region> getValidProvinces(boolean isAll) {
        return convert(RegionManager.getEnabledRegions(isAll));
    }

    @RemoteMethod(name = "getValidCitiesByProvinceId")
    public List<com.solnorix.host.region.Region> getValidCitiesByProvinceId(long provinceId) {
        return convert(RegionManager.getEnabledCities(provinceId));
    }

    @RemoteMethod(name = "getValidDistrictByCity")
    public List<com.solnorix.host.region.Region> getValidDistrictByCity(long cityId) {
        return convert(RegionManager.getEnabledCounties(cityId));
    }

    @RemoteMethod(name = "getCitiesByProvinceId")
    public List<com.solnorix.host.region.Region> getCitiesByProvinceId(long provinceId) {
        return convert(RegionManager.getCitiesOfProvince(provinceId));
    }

    @RemoteMethod(name = "getRegionName")
    public String getRegionName(long districtId) {
        return RegionManager.getRegionName(districtId);
    }

    @RemoteMethod(name = "getRegionName")
    public String getRegionName(String districtIds) {
        // Makes the same RegionManager.getNames call as getRegionNames.
        return RegionManager.getNames(districtIds);
    }

    @RemoteMethod(name = "getProvinceId")
    public long getProvinceId(long districtId) {
        return RegionManager.toProvinceId(districtId);
    }

    @RemoteMethod(name = "getCityId")
    public long getCityId(long districtId) {
        return RegionManager.toCityId(districtId);
    }

    @RemoteMethod(name = "getCities")
    public List<com.solnorix.host.region.Region> getCities() {
        return convert(RegionManager.getAllCities());
    }

    @RemoteMethod(name = "getCountry")
    public com.solnorix.host.region.Region getCountry() {
        return convert(RegionManager.getNationwide());
    }

    @RemoteMethod(name = "isRegion")
    public boolean isRegion(long id) {
        return RegionManager.isValidRegion(id);
    }

    @RemoteMethod(name = "isProvince")
    public boolean isProvince(long id) {
        return RegionManager.isProvince(id);
    }

    @RemoteMethod(name = "isCity")
    public boolean isCity(long id) {
        return RegionManager.isCity(id);
    }

    @RemoteMethod(name = "isCountry")
    public boolean isCountry(long id) {
        return RegionManager.isNationwide(id);
    }

    @RemoteMethod(name = "isDistrictCity")
    public boolean isDistrictCity(long id) {
        return RegionManager.isCounty(id);
    }

    @RemoteMethod(name = "getDistrictByCity")
    public List<com.solnorix.host.region.Region> getDistrictByCity(long cityId) {
        return convert(RegionManager.getCountiesOfCity(cityId));
    }

    @RemoteMethod(name = "buildCountryRegion")
    public com.solnorix.host.region.Region buildCountryRegion() {
        return convert(RegionManager.createNationwide());
    }

    @RemoteMethod(name = "getCurrentRegion")
    public com.solnorix.host.region.Region getCurrentRegion(String address) {
        return convert(RegionManager.resolveCity(address));
    }

    @RemoteMethod(name = "obtainRegion")
    public com.solnorix.host.region.Region obtainRegion(long regionId, String regionName) {
        // Builds a model Region from only an id and a name, so the other copied fields hold
        // whatever that constructor leaves in them.
        return convert(new Region(regionId, regionName));
    }

    /**
     * region is dereferenced with no null check, so a lookup that returns null makes the calling
     * remote method throw NullPointerException.
     */
    private com.solnorix.host.region.Region convert(Region region) {
        com.solnorix.host.region.Region hostRegion = new com.solnorix.host.region.Region();
        hostRegion.id = region.getId();
        hostRegion.lat = region.getLat();
        hostRegion.lng = region.getLng();
        hostRegion.level = region.getLevel();
        hostRegion.name = region.getName();
        hostRegion.parent = region.getParent();
        // When the model has no mStatus field, hostRegion.mStatus keeps its default value.
        if (sHasStatus) {
            hostRegion.mStatus = region.getStatus();
        }
        return hostRegion;
    }

    /**
     * Returns a new list in the same order as the input; an empty input gives an empty list, and a
     * null list throws NullPointerException.
     */
    private List<com.solnorix.host.region.Region> convert(List<Region> list) {
        List<com.solnorix.host.region.Region> hostList = new ArrayList<>();
        for (Region region : list) {
            hostList.add(convert(region));
        }
        return hostList;
    }
}
