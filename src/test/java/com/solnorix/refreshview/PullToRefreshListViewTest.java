/*
 * Drives PullToRefreshListView with synthetic touch events to check its pull-down states. A pull
 * past a threshold based on the header height moves from PULL_TO_REFRESH to RELEASE_TO_REFRESH. On
 * release it calls onPullDownToRefresh once and enters REFRESHING with the matching tip text. A
 * short pull that is released returns to RESET with no callback. Each test puts the list in an
 * activity and idles the main looper so the header is laid out before its height is read.
 */
package com.solnorix.refreshview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solnorix.common.wiget.WidgetResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    /**
     * Sends one event straight to onTouchEvent at x 100, so only the list's own handling runs and
     * no dispatch or interception. The event is recycled afterwards because MotionEvent.obtain
     * takes it from a pool.
     */
    private static void touch(PullToRefreshListView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, 100, y, 0);
        list.onTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void pullingDownPastTheHeaderRefreshes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView list = new PullToRefreshListView(activity);
        list.setMode(PullToRefreshListView.Mode.PULL_DOWN);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
        final List<String> calls = new ArrayList<>();
        list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(PullToRefreshListView refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshListView refreshView) {
                calls.add("up");
            }
        });
        TextView tips = (TextView) list.getHeaderView().findViewById(WidgetResources.ViewIds.head_tipsTextView);
        // h is the header's content height. The pull distances below are multiples of it, so the
        // checks hold whatever size the header's layout gives.
        int h = list.getHeaderView().getContentHeight();

        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 10);       // first move only records the start
        touch(list, MotionEvent.ACTION_MOVE, 100);      // starts the pull
        touch(list, MotionEvent.ACTION_MOVE, 100 + h);  // half the travel: still within the header
        assertEquals(PullToRefreshListView.State.PULL_TO_REFRESH, list.getState());
        // The pull started at y 100, so this is 3h of finger travel. At h of travel the state
        // stayed PULL_TO_REFRESH. At 3h the header is pulled out far enough that the state turns
        // to RELEASE_TO_REFRESH and the tip text changes with it.
        touch(list, MotionEvent.ACTION_MOVE, 100 + 3 * h);
        assertEquals(PullToRefreshListView.State.RELEASE_TO_REFRESH, list.getState());
        assertEquals(activity.getString(WidgetResources.StringIds.release_to_refresh), tips.getText().toString());

        // The finger lifts at the same y as the last move, so no distance is added. The pull-down
        // callback runs once, never the pull-up one, and the header switches to the refreshing
        // tip.
        touch(list, MotionEvent.ACTION_UP, 100 + 3 * h);
        assertEquals("[down]", calls.toString());
        assertEquals(PullToRefreshListView.State.REFRESHING, list.getState());
        assertEquals(activity.getString(WidgetResources.StringIds.refreshing), tips.getText().toString());
    }

    @Test
    public void releasingAShortPullResets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView list = new PullToRefreshListView(activity);
        list.setMode(PullToRefreshListView.Mode.PULL_DOWN);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a")));
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
        final List<String> calls = new ArrayList<>();
        list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(PullToRefreshListView refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshListView refreshView) {
                calls.add("up");
            }
        });
        // As in the first test, the height is read only after the looper was idled, because the
        // header is not laid out before that.
        int h = list.getHeaderView().getContentHeight();

        touch(list, MotionEvent.ACTION_DOWN, 10);
        // As before, a move at the down position only records where the pull starts.
        touch(list, MotionEvent.ACTION_MOVE, 10);
        touch(list, MotionEvent.ACTION_MOVE, 100);
        touch(list, MotionEvent.ACTION_MOVE, 100 + h);
        // The pull reached only h of travel, which the first test shows is still PULL_TO_REFRESH.
        // Lifting there calls no listener and the state goes back to RESET.
        touch(list, MotionEvent.ACTION_UP, 100 + h);

        assertEquals("[]", calls.toString());
        assertEquals(PullToRefreshListView.State.RESET, list.getState());
    }
}
