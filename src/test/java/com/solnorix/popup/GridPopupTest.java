/*
 * Checks that a grid popup built on GridPopup shows the items added to it and that a tap reports
 * the item and its position to the listener, then closes the popup. The nested CityPopup supplies
 * the adapter that the base class leaves to subclasses. The test drives a real showAsDropDown
 * under Robolectric.
 */
package com.solnorix.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.solnorix.popup.callback.ItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridPopupTest {

    /** A grid of the popup's items, as a caller of the library writes it. */
    static class CityPopup extends GridPopup<String> {
        /**
         * The adapter wraps the inherited items list itself, so the later addItems call fills what
         * the grid shows, and the count of 3 below depends on that. listView is cast to GridView
         * because this popup's content is a grid.
         */
        CityPopup(Context context) {
            super(context, 400);
            adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items);
            ((GridView) listView).setAdapter(adapter);
        }
    }

    @Test
    public void showsItemsAndReportsThePickedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);

        CityPopup popup = new CityPopup(activity);
        popup.addItems(Arrays.asList("Nanning", "Guilin", "Liuzhou"));
        final List<String> picked = new ArrayList<>();
        popup.setItemClickListener(new ItemClickListener<String>() {
            @Override
            public void onItemClick(BasePopup<String> p, View view, String item, int position) {
                picked.add(position + ":" + item);
            }
        });
        popup.showAsDropDown(anchor);
        // Runs pending main-looper tasks so the show has settled before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(popup.isShowing());

        GridView grid = (GridView) popup.getContentView().findViewById(ResourceIds.Id.popup_grid_view);
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 is "Guilin", the second of three items. The expected "[1:Guilin]" shows the
        // listener gets the zero-based position, and the last assert shows the popup dismisses
        // itself after a pick.
        grid.performItemClick(null, 1, 1);

        assertEquals("[1:Guilin]", picked.toString());
        assertFalse(popup.isShowing());
    }
}
