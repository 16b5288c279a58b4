/*
 * Checks four widgets on a plain activity made in setUp: the title bar's title and button
 * callbacks, the text laid out by the two toast managers, the network hint's reaction to a
 * connectivity broadcast, and a click listener that ignores a rapid second click. The tests share
 * no state beyond the activity and AppContext, and each reads the displayed text through the text
 * helper.
 */
package com.solnorix.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solnorix.common.wiget.WidgetResources;
import com.solnorix.utils.AppContext;
import com.solnorix.widget.click.DebouncedClickListener;
import com.solnorix.widget.fulltoast.FullToastManager;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;
import com.solnorix.widget.titlebar.NetworkHintWidget;
import com.solnorix.widget.titlebar.WLQQTitleBarWidget;
import com.solnorix.widget.toast.ToastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Reads the text of the view with this id under root; the cast fails if that view is not a
     * TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void titleBarShowsItsTitleAndReportsButtonClicks() {
        WLQQTitleBarWidget titleBar = new WLQQTitleBarWidget(activity);
        // The title bar is set as the content view so it is attached to a window, just as in a
        // real screen.
        activity.setContentView(titleBar);
        titleBar.setTitleText("我的车辆");
        final List<String> clicks = new ArrayList<>();
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View btn) {
                clicks.add("left");
            }

            @Override
            public void onRightBtnClick(View btn) {
                clicks.add("right");
            }
        });

        // The title is read back as the first child of the title container, so the text set above
        // must end up in that position.
        ViewGroup title = titleBar.findViewById(WidgetResources.ViewIds.title_container);
        assertEquals("我的车辆", ((TextView) title.getChildAt(0)).getText().toString());
        // The clicks go to the containers, not to inner buttons, which is what the listener is
        // wired to.
        titleBar.findViewById(WidgetResources.ViewIds.left_btn_container).performClick();
        titleBar.findViewById(WidgetResources.ViewIds.right_btn_container).performClick();
        // Both callbacks fire once each, in the order the clicks were made.
        assertEquals("[left, right]", clicks.toString());
    }

    @Test
    public void toastsShowTheirTexts() {
        ToastManager.getPrimaryManager().show("已保存");
        // The primary manager shows a custom toast view, and the text is found inside it by id.
        assertEquals("已保存", text(ShadowToast.getLatestToast().getView(), WidgetResources.ViewIds.toast_text));

        // The three strings land in the title, content and tips views in that order.
        FullToastManager.show("充值成功", "100元", "请写卡");
        View full = ShadowToast.getLatestToast().getView();
        assertEquals("充值成功", text(full, WidgetResources.ViewIds.title));
        assertEquals("100元", text(full, WidgetResources.ViewIds.content));
        assertEquals("请写卡", text(full, WidgetResources.ViewIds.tips));
    }

    @Test
    public void networkHintAppearsWhenTheNetworkGoesAway() {
        NetworkHintWidget hint = new NetworkHintWidget(activity, null, 0);
        activity.setContentView(hint);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network makes the device appear offline to anything that checks the
        // connectivity service.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts reach their receivers through the main looper, so it is run until idle before
        // the hint is examined.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The hint shows the no-network string resource, not text set by the test.
        assertEquals(activity.getString(WidgetResources.StringIds.no_network_tip),
                text(hint, WidgetResources.ViewIds.hint_text));
    }

    @Test
    public void aDoubleTapCountsOnce() {
        final List<View> taps = new ArrayList<>();
        View button = new FrameLayout(activity);
        button.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                taps.add(v);
            }
        });
        // The two clicks happen with no clock movement between them, so the second falls inside
        // the debounce window.
        button.performClick();
        button.performClick();
        assertEquals(1, taps.size());
        // The listener receives the clicked view itself.
        assertSame(button, taps.get(0));
    }
}
