/*
 * Tests the plate-number keyboard screen. It covers a title given in the intent, taps on grid
 * keys, backspace, the length check on OK, and a preset plate cut to the maximum length. tap finds
 * a key by matching its label against the adapter items and clicks that grid position. The last
 * test uses the same screen to check that AppManager follows the resumed activity and can finish
 * every open one.
 */
package com.solnorix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solnorix.app.AppManager;
import com.solnorix.commons.R;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.stats.impl.TalkingDataTracker;
import com.solnorix.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChoosePlateNumberActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // as the application sets it up at start
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        // init is called on the instance just set, before any activity is built.
        AnalyticsTracker.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * A fresh view for the key's position is passed to performItemClick, which runs the grid's
     * item click listener as a touch would. A key missing from the adapter fails the test.
     */
    private void tap(ChoosePlateNumberActivity activity, String key) {
        GridView grid = activity.findViewById(R.id.gridview);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Adapter items are compared with equals, so a key must match its exact text.
            if (key.equals(adapter.getItem(i))) {
                View item = adapter.getView(i, null, grid);
                grid.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no key " + key);
    }

    @Test
    public void tappingAWholePlateReturnsIt() {
        ChoosePlateNumberActivity activity = Robolectric.buildActivity(ChoosePlateNumberActivity.class,
                new Intent().putExtra("title_extra", "选择车牌")).setup().get();
        assertEquals("选择车牌", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // With a title given, the title bar is hidden and the text appears in the separate title
        // view.
        assertEquals(View.GONE, activity.findViewById(R.id.title_bar).getVisibility());

        // Seven keys make a whole plate; after the last one the screen finishes with no OK tap.
        for (String key : new String[]{"京", "A", "1", "2", "3", "4", "5"}) {
            tap(activity, key);
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The plate comes back under plate_number_extra, the same key that presets it.
        assertEquals("京A12345", shadowOf(activity).getResultIntent().getStringExtra("plate_number_extra"));
    }

    @Test
    public void aShortPlateIsRefusedAndBackspaceDeletes() {
        ChoosePlateNumberActivity activity = Robolectric.buildActivity(ChoosePlateNumberActivity.class,
                new Intent().putExtra("plate_number_extra", "粤B12")).setup().get();
        EditText edit = activity.findViewById(R.id.plate_number_textview);

        // Backspace removes the last character, so 粤B12 becomes 粤B1.
        activity.findViewById(R.id.deleteButton).performClick();
        assertEquals("粤B1", edit.getText().toString());

        // Four characters are too few, so OK keeps the screen open and shows a toast instead.
        activity.findViewById(R.id.btn_ok).performClick();
        assertFalse(activity.isFinishing());
        // The toast uses a custom view, so its text is read from the toast_text view.
        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(com.solnorix.common.wiget.WidgetResources.ViewIds.toast_text);
        assertEquals(activity.getString(R.string.plate_number_too_length), toastText.getText().toString());
    }

    @Test
    public void aPresetLongerThanTheLengthIsCut() {
        // The preset has eight characters; only the first seven are kept.
        ChoosePlateNumberActivity activity = Robolectric.buildActivity(ChoosePlateNumberActivity.class,
                new Intent().putExtra("plate_number_extra", "京A123456")).setup().get();
        assertEquals("京A12345", ((EditText) activity.findViewById(R.id.plate_number_textview)).getText().toString());
    }

    @Test
    public void appManagerKeepsTheOpenScreensAndFinishesThemAll() {
        // Two screens are built in order; the one set up last is current.
        ActivityController<ChoosePlateNumberActivity> first = Robolectric.buildActivity(ChoosePlateNumberActivity.class).setup();
        ActivityController<ChoosePlateNumberActivity> second = Robolectric.buildActivity(ChoosePlateNumberActivity.class).setup();
        assertSame(second.get(), AppManager.getInstance().getCurrentActivity());

        // Pausing the second screen and resuming the first makes the first current again, so
        // current follows onResume, not creation order.
        second.pause();
        first.pause().resume();
        assertSame(first.get(), AppManager.getInstance().getCurrentActivity());

        // finishAll finishes every tracked activity and leaves no current one.
        AppManager.getInstance().finishAll();
        assertTrue(first.get().isFinishing());
        assertTrue(second.get().isFinishing());
        assertEquals(null, AppManager.getInstance().getCurrentActivity());
    }
}
