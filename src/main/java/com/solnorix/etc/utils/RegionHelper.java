/*
 * Classifies numeric region codes by range and lists the regions under a city. For codes accepted
 * by isDirectCityCode, listRegions asks RegionManager for counties under a derived query code; for
 * others it asks for enabled cities under the code. In both cases it then puts the code's own
 * region first when that region exists.
 */
package com.solnorix.etc.utils;

import com.solnorix.region.RegionManager;
import com.solnorix.region.model.Region;

import java.util.ArrayList;
import java.util.List;

public final class RegionHelper {

    public static boolean isValidCityCode(long cityCode) {
        return cityCode < 1101 && cityCode > 0;
    }

    public static boolean isDirectCityCode(long code) {
        // Codes up to 15 are compared as they are. Codes from 16 to 1101 drop two digits and
        // larger ones drop four, so 11, 1100 and 110101 all reduce to 11 and pass.
        if (code > 15) {
            if (code <= 1101) {
                code = code / 100;
            } else {
                code = code / 10000;
            }
        }
        return code == 11 || code == 12 || code == 13 || code == 15;
    }

    public static boolean isValidDistrictCode(long districtCode) {
        return districtCode > 1100 && districtCode < 110101;
    }

    public static List<Region> listRegions(long cityCode) {
        List<Region> regions = new ArrayList<>();
        List<Region> resources = loadRegions(cityCode);
        // A null result from RegionManager is replaced by an empty list so the prepend below
        // works.
        if (resources == null) {
            resources = new ArrayList<>();
        }

        // Looked up twice; when found, the region goes at index 0, ahead of the loaded ones.
        if (RegionManager.getRegion(cityCode) != null) {
            resources.add(0, RegionManager.getRegion(cityCode));
        }

        return resources;
    }

    private static List<Region> loadRegions(long cityCode) {
        return isDirectCityCode(cityCode) ?
                RegionManager.getEnabledCounties(toRegionQueryCode(cityCode)) :
                RegionManager.getEnabledCities(cityCode);
    }

    private static long toRegionQueryCode(long cityCode) {
        // Example: city 1100 gives query code 110001, while an out-of-range city such as 110101
        // gives -1.
        return isValidCityCode(cityCode) ? cityCode * 100 + 1 : -1;
    }

}
