/*
 * Checks RegionManager's queries on a region tree keyed by numeric ids. A city id extends its
 * province's id by two digits and a county id extends its city's, for example 44, 4401, 440105.
 * The tests cover listing by level, lookup by name, building addresses, the rules for enabled
 * regions, and city resolution that remembers its last match. AppContext is initialised before
 * each test.
 */
package com.solnorix.region;

import com.solnorix.region.model.Region;
import com.solnorix.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegionManagerTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void provinceCityCountyQueries() {
        List<String> provinces = names(RegionManager.getProvinces());
        assertTrue(provinces.containsAll(Arrays.asList("北京", "广东", "四川")));
        assertEquals(Arrays.asList("广州", "深圳"), names(RegionManager.getCitiesOfProvince(44)));
        assertEquals(Arrays.asList("海珠区", "番禺区"), names(RegionManager.getCountiesOfCity(4401)));
        assertEquals(4401, RegionManager.getRegion(440105).getParent());
        // getAllRegions starts with an entry whose id is -1, ahead of the real region ids.
        assertEquals(-1L, RegionManager.getAllRegions().get(0).getId());
        // "广州市" finds the region named "广州", so a trailing 市 is accepted, while a name with no
        // match gives null.
        assertEquals(4401, RegionManager.findCityByName("广州市").getId());
        assertNull(RegionManager.findCityByName("火星市"));
    }

    @Test
    public void addressesAndEnabledRules() {
        assertEquals("北京朝阳区", RegionManager.getAddress(110105));
        assertEquals("广东广州海珠区", RegionManager.getAddress(440105));
        // Worked: "4401,x,4403" is split on commas, the non-numeric "x" is skipped, and the two
        // names found are joined with a comma.
        assertEquals("广州,深圳", RegionManager.getNamesFromIds("4401,x,4403"));
        // In province 51 only 成都 is enabled. So county 510105 under it is enabled, while 510703
        // under another city of 51 is not, and neither is 650102 in another province.
        assertEquals(Arrays.asList("成都"), names(RegionManager.getEnabledCities(51)));
        assertTrue(RegionManager.isRegionEnabled(510105));
        assertFalse(RegionManager.isRegionEnabled(510703));
        assertFalse(RegionManager.isRegionEnabled(650102));
    }

    @Test
    public void resolvedCityIsRemembered() {
        // resolveCity remembers its last match. Once 深圳 is found, both null and an unknown name
        // return that same city instead of nothing.
        assertEquals(4403, RegionManager.resolveCity("深圳市").getId());
        assertEquals(4403, RegionManager.resolveCity("深圳市").getId());
        assertEquals(4403, RegionManager.resolveCity(null).getId());
        assertEquals(4403, RegionManager.resolveCity("火星市").getId());
    }

    private static List<String> names(List<Region> regions) {
        List<String> names = new ArrayList<>();
        for (Region region : regions) {
            names.add(region.getName());
        }
        return names;
    }
}
