/*
 * Exercises SwipeMenuListView as a whole. Every row gets a one-item delete menu, and the header,
 * footer and menu-click listeners each record into events. Each test drags with three touch
 * events: a pull at the top refreshes, a pull at the bottom loads more, and a horizontal swipe
 * opens a row's menu. One test also checks that rebinding the rows closes an open menu. setUp
 * sizes the list 480 by 800 and idles the looper so rows are laid out before getChildAt is used.
 */
package com.solnorix.swipemenulistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.WrapperListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {
    private final List<String> events = new ArrayList<>();
    private SwipeMenuListView list;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new SwipeMenuListView(activity);
        // The creator runs for each menu. Every menu holds one 200-wide delete item, so index 0 in
        // the click reports is that item.
        list.setMenuCreator(menu -> {
            SwipeMenuItem delete = new SwipeMenuItem(activity);
            delete.setTitle(com.solnorix.commons.R.string.delete);
            delete.setWidth(200);
            menu.addMenuItem(delete);
        });
        // The listener returns false, and the GONE assert in the swipe test shows the menu closes
        // after such a click.
        list.setOnMenuItemClickListener((position, menu, index) -> {
            events.add("menu " + position + "/" + index);
            return false;
        });
        list.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }
        });
        list.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh() {
                events.add("more");
            }
        });
        // Enables the footer so that a pull up at the end of the list can call onFooterRefresh.
        list.setRefreshFooterEnable(true);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("粤A12345", "粤B67890")));
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One quick gesture: down at the start point, a single move straight to the end point 50 ms
     * later, and up there at 100 ms. All three go through dispatchTouchEvent, so the list's
     * interception runs as it would on a device.
     */
    private void drag(float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void aPullUpAtTheEndLoadsMoreAndAFailedLoadIsRetriedFromTheFooterOnly() {
        assertEquals("[]", events.toString());
        // With only two rows the list is already at its end, so an upward drag from y 400 to 10
        // loads more once.
        drag(100, 400, 100, 10);
        assertEquals("[more]", events.toString());
        // After a failed load a second pull up adds nothing. Only a click on the footer's first
        // child retries, which gives the second "more".
        list.onFooterRefreshFailed();
        drag(100, 400, 100, 10);
        assertEquals("[more]", events.toString());

        View footer = list.getChildAt(list.getChildCount() - 1);
        ((ViewGroup) footer).getChildAt(0).performClick();
        assertEquals("[more, more]", events.toString());
    }

    @Test
    public void aSwipeShowsTheRowMenuAndAPullRefreshes() {
        // Child 2 is reported as position 1 in "menu 1/0", so the row children are offset by one
        // from the adapter positions.
        View row = list.getChildAt(2);
        float y = row.getTop() + row.getHeight() / 2f;
        // A leftward drag from x 400 to 100 across the middle of the row opens its menu, the row's
        // second child.
        drag(400, y, 100, y);
        LinearLayout menu = (LinearLayout) ((ViewGroup) row).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.getChildAt(0).performClick();
        assertEquals("[menu 1/0]", events.toString());
        assertEquals(View.GONE, menu.getVisibility());

        // A downward drag from near the top calls the header refresh, and onHeaderRefreshComplete
        // then ends it.
        drag(100, 10, 100, 400);
        assertEquals("[menu 1/0, refresh]", events.toString());
        list.onHeaderRefreshComplete();
    }

    @Test
    public void aRowBoundAgainDoesNotKeepAnOpenMenu() {
        // By the same offset, child 1 is the row at position 0.
        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        drag(400, y, 100, y);
        assertEquals(View.VISIBLE, ((ViewGroup) row).getChildAt(1).getVisibility());
        ArrayAdapter<?> adapter = (ArrayAdapter<?>) ((WrapperListAdapter)
                ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter()).getWrappedAdapter();
        // The list's adapter wraps the ArrayAdapter two levels deep. Notifying the inner one
        // rebinds the rows, and after the looper runs, the menus of rows 1 and 2 are both hidden.
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 1; i <= 2; i++) {
            assertEquals(View.GONE, ((ViewGroup) list.getChildAt(i)).getChildAt(1).getVisibility());
        }
    }
}
