/*
 * Runs a keyword search in one city through Searcher's place search. The result callback collects
 * the names, and the main looper is drained so the callback runs before the list is compared.
 */
package com.solnorix.mapapi.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solnorix.mapapi.Configurator;
import com.solnorix.mapapi.model.Poi;
import com.solnorix.mapapi.search.result.PoiListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A city search through the map SDK's searcher: the map engine's places come back as the SDK's list. */
@RunWith(RobolectricTestRunner.class)
public class SearcherTest {

    @Test
    public void aCitySearchAnswersTheCitysMatchingPlaces() {
        // Configurator.init with the application comes before any Searcher call.
        Configurator.init(RuntimeEnvironment.getApplication());
        final List<String> names = new ArrayList<>();
        // setPoiListResultCallback returns the searcher, so the city search chains onto it with
        // the callback already set.
        Searcher.poi().setPoiListResultCallback(new SearchCallback<PoiListResult>() {
            @Override
            public void onResult(PoiListResult result) {
                for (Poi poi : result.poiList) {
                    names.add(poi.name);
                }
            }
        }).searchInCity(new PoiSearch.CitySearchOption().city("上海").keyword("站"));
        shadowOf(Looper.getMainLooper()).idle();
        // The list's string form proves exactly one place came back, with that name.
        assertEquals("[上海虹桥站]", names.toString());
    }
}
