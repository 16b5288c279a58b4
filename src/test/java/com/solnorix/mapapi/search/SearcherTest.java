package com.solnorix.mapapi.search;

import android.os.Looper;

import com.solnorix.mapapi.Configurator;
import com.solnorix.mapapi.model.LatLon;
import com.solnorix.mapapi.search.result.DriveRouteLine;
import com.solnorix.mapapi.search.result.DriveRouteResult;
import com.solnorix.mapapi.search.result.GeoCodeResult;
import com.solnorix.mapapi.search.result.PoiListResult;
import com.solnorix.mapapi.search.result.ReverseGeoCodeResult;
import com.solnorix.mapapi.search.result.SearchResult;
import com.solnorix.mapapi.search.result.TipsResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearcherTest {

    private static class Capture<R extends SearchResult> implements SearchCallback<R> {
        R result;

        @Override
        public void onResult(R result) {
            this.result = result;
        }

        R await() {
            shadowOf(Looper.getMainLooper()).idle();
            return result;
        }
    }

    @Before
    public void setUp() {
        Configurator.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void geoSearchFindsAddressAndDescribesPoint() {
        Capture<GeoCodeResult> geo = new Capture<>();
        Capture<ReverseGeoCodeResult> reverse = new Capture<>();
        GeoSearch search = Searcher.geo().setGeoCodeResultCallback(geo).setReverseGeoCodeResultCallback(reverse);

        search.search("北京", "国贸大厦");
        GeoCodeResult found = geo.await();
        assertTrue(found.success);
        assertEquals(39.91532, found.location.lat, 1e-6);

        search.reverseSearch(31.2455, 121.5060);
        ReverseGeoCodeResult described = reverse.await();
        assertEquals("上海市", described.city);
        assertEquals("310115", described.adCode);
        assertEquals("东方明珠", described.poiList.get(0).name);

        search.search("北京", "不存在的地方");
        assertFalse(geo.await().success);
    }

    @Test
    public void poiSearchesPageAndSortTheMatches() {
        Capture<PoiListResult> list = new Capture<>();
        PoiSearch search = Searcher.poi().setPoiListResultCallback(list);

        search.searchInCity(new PoiSearch.CitySearchOption().city("上海").keyword("站"));
        assertEquals(Arrays.asList("上海虹桥站"), names(list.await()));

        search.searchInCity(new PoiSearch.CitySearchOption().city("上海").keyword("").count(2).page(1));
        assertEquals(2, list.await().pageCount);
        assertEquals(Arrays.asList("人民广场"), names(list.result));

        search.searchInCity(new PoiSearch.CitySearchOption().city("广州").keyword("天府"));
        assertEquals("成都市", list.await().suggestionCities.get(0).name);

        search.searchNearby(new PoiSearch.NearbySearchOption().center(new LatLon(39.9153, 116.4667)).radius(6000));
        assertEquals(Arrays.asList("国贸大厦", "北京站", "朝阳公园", "天安门"), names(list.await()));
    }

    @Test
    public void tipsAndDrivingRouteAreComputedFromTheInput() {
        Capture<TipsResult> tips = new Capture<>();
        Searcher.tips().setTipsResultCallback(tips).search(new TipsSearch.Option().city("深圳").keyword("站"));
        assertEquals("深圳北站", tips.await().tips.get(0).name);

        Capture<DriveRouteResult> route = new Capture<>();
        RouteSearch search = Searcher.route().setDriveRouteCallback(route);
        search.driveRoute(new RouteSearch.DriveRouteOption()
                .from(RouteSearch.SearchNode.withAddress("北京", "天安门"))
                .to(RouteSearch.SearchNode.withLocation(new LatLon(39.909806, 116.434962)))
                .policy(RouteSearch.DriveRouteOption.POLICY_DIS_FIRST));
        DriveRouteLine line = route.await().routeLines.get(0);
        assertEquals("天安门", line.starting.title);
        assertEquals("北京站", line.terminal.title);
        assertTrue(line.distance > 2600 && line.distance < 3400);

        search.driveRoute(new RouteSearch.DriveRouteOption()
                .from(RouteSearch.SearchNode.withAddress("北京", "无名地"))
                .to(RouteSearch.SearchNode.withAddress("北京", "天安门")));
        assertFalse(route.await().success);
    }

    private static java.util.List<String> names(PoiListResult result) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (com.solnorix.mapapi.model.Poi poi : result.poiList) {
            names.add(poi.name);
        }
        return names;
    }
}
