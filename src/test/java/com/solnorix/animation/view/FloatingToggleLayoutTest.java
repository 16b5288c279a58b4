/*
 * Lays out a FloatingToggleLayout with two 100 by 100 children in a 400 by 500 box, toggles it
 * open and shut, and checks the translations, rotation and height it animates to. Measure and
 * layout run before toggle because the expected offsets come from the layout's width and height.
 * ShadowLooper.idleMainLooper runs two seconds of main-thread time so each animation ends.
 */
package com.solnorix.animation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FloatingToggleLayoutTest {

    @Test
    public void toggleExpandsThenCollapsesBothViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatingToggleLayout layout = new FloatingToggleLayout(activity, null);
        View primary = new View(activity);
        View secondary = new View(activity);
        layout.addView(primary, new RelativeLayout.LayoutParams(100, 100));
        layout.addView(secondary, new RelativeLayout.LayoutParams(100, 100));
        // Called by hand since the children are added in code rather than inflated.
        layout.onFinishInflate();
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 500);

        layout.toggle();
        assertTrue(layout.isAnimating());
        layout.toggle(); // ignored while animating
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertFalse(layout.isAnimating());
        // 400 / 4 + 100 / 2 - 1 = 149, right for the primary view and left for the secondary
        assertEquals(149f, primary.getTranslationX(), 0.01f);
        assertEquals(-149f, secondary.getTranslationX(), 0.01f);
        // The primary view ends rotated 45 degrees.
        assertEquals(45f, primary.getRotation(), 0.01f);
        assertEquals(200, primary.getLayoutParams().height); // 500 / 2.5

        // The second toggle brings both views back to zero offset and the primary back to its 100
        // pixel height.
        layout.toggle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(layout.isAnimating());
        assertEquals(0f, primary.getTranslationX(), 0.01f);
        assertEquals(0f, secondary.getTranslationX(), 0.01f);
        assertEquals(100, primary.getLayoutParams().height);
    }
}
