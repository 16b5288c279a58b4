/*
 * Drives two region pickers with simulated taps. The first test picks a province, city and county
 * on AddressSelectActivity and reads the SelectAddressParams that the activity returns, then
 * checks its stored history. The second registers a listener with the singleton
 * AddressResultDispatcher, picks a city from LocationSelectorActivity's grid and then through its
 * search list, and counts what the listener received. setUp has to run first, because the
 * activities use the app context and the analytics tracker it installs. The helpers pick and
 * tapCell find an item by its displayed name and throw AssertionError when nothing matches, so a
 * renamed region fails loudly.
 */
package com.solnorix.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solnorix.commons.R;
import com.solnorix.region.model.Region;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.stats.impl.TalkingDataTracker;
import com.solnorix.utils.AppContext;
import com.solnorix.widget.addresslayout.AddressResultDispatcher;
import com.solnorix.widget.addresslayout.AddressSelectActivity;
import com.solnorix.widget.addresslayout.SelectAddressParams;
import com.solnorix.widget.locationselector.LocationSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressSelectorsTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        AnalyticsTracker.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Scans the adapter in order and clicks the first item that is a Region with exactly this
     * name; items of other types, such as headers, are skipped.
     */
    private static void pick(AdapterView<?> list, String name) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Region && name.equals(((Region) item).getName())) {
                // The item view is null because the click listener only needs the position and id
                // taken from the adapter.
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void provinceCityCountyPickingReturnsTheCounty() {
        // TYPE_RADIO picks a single place, so choosing a county ends the screen.
        AddressSelectActivity activity = Robolectric.buildActivity(AddressSelectActivity.class,
                new Intent().putExtra("AddressType", AddressSelectActivity.AddressType.TYPE_RADIO)).setup().get();
        // This one list shows the cities of the chosen province and, after a city pick, that
        // city's counties, which is why both picks below use it.
        ListView cities = activity.findViewById(R.id.province_and_city_list);

        pick((ListView) activity.findViewById(R.id.province_list), "广东");
        // The city list only becomes visible once a province has been chosen.
        assertEquals(View.VISIBLE, cities.getVisibility());
        pick(cities, "广州");
        pick(cities, "海珠区");

        // The county pick finishes the activity and sets its result right away, with no confirm
        // step.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SelectAddressParams picked = (SelectAddressParams) shadowOf(activity).getResultIntent()
                .getSerializableExtra("SelectedParams");
        assertEquals("海珠区", picked.fromCityString);
        // The three ids nest: the city id 4401 starts with the province id 44, and the county id
        // 440105 starts with 4401.
        assertEquals(44, picked.pid);
        assertEquals(4401, picked.cid);
        assertEquals(440105, picked.tcntid);
        // the pick is remembered among the common cities
        assertEquals("海珠区", AddressSelectActivity.loadHistory().get(0).getName());
    }

    @Test
    public void aCityChosenOnTheLocationSelectorIsDispatched() {
        final List<String> results = new ArrayList<>();
        // The listener just records each dispatched string, so the count and order of dispatches
        // can be asserted.
        AddressResultDispatcher.Listener listener = results::add;
        // Registering happens before any activity is built so that no dispatch is missed.
        AddressResultDispatcher.getInstance().register(listener);
        try {
            LocationSelectorActivity activity = Robolectric.buildActivity(LocationSelectorActivity.class).setup().get();
            GridView grid = activity.findViewById(R.id.gv_location_city);
            // The province and the city are cells of the same grid: tapping the province swaps in
            // its cities.
            tapCell(grid, "广东");
            tapCell(grid, "深圳");

            assertTrue(activity.isFinishing());
            // Exactly one result after two taps shows that choosing a province does not dispatch
            // anything by itself.
            assertEquals(1, results.size());
            assertTrue(results.get(0).contains("深圳"));

            // searching finds a city by part of its name
            activity = Robolectric.buildActivity(LocationSelectorActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.et_search_view)).setText("成");
            ListView matches = activity.findViewById(R.id.lv_match_list);
            // getView builds the first match row through the adapter, which also attaches the
            // row's click handling.
            View row = matches.getAdapter().getView(0, null, matches);
            assertEquals("成都", ((TextView) row.findViewById(R.id.tv_item_value)).getText().toString());
            row.findViewById(R.id.tv_item_value).performClick();
            // The search pick is the second dispatch, after the grid pick.
            assertTrue(results.get(1).contains("成都"));
        } finally {
            // The dispatcher is a singleton, so a listener left registered would keep receiving
            // results in later tests.
            AddressResultDispatcher.getInstance().unregister(listener);
        }
    }

    /**
     * Builds each grid cell freshly with getView and clicks the TextView of the first cell whose
     * text matches; the click works because the adapter attaches the listener while building the
     * cell.
     */
    private static void tapCell(GridView grid, String name) {
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid);
            TextView text = cell.findViewById(R.id.textView);
            if (name.equals(text.getText().toString())) {
                text.performClick();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }
}
