/*
 * Feeds MotionEvents to a MultiTouchDelegate holding two TouchDelegates, over x 0..100 and
 * 200..300, and records which target gets each event. Each target logs its name plus the event's
 * action code, so a0 is a DOWN to a, b2 a MOVE to b and b1 an UP to b. The delegate refuses events
 * while disabled, gives a gesture to the delegate whose rect holds the DOWN, and lets it go after
 * UP.
 */
package com.solnorix.animation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchDelegateTest {

    /**
     * Shared by both targets, so the order of entries is the order of delivery.
     */
    private final List<String> log = new ArrayList<>();

    private View target(Activity activity, final String name) {
        View v = new View(activity);
        v.layout(0, 0, 50, 50);
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                log.add(name + event.getAction());
                // Returning true consumes every event, so the delegate's result follows whether a
                // target got the event.
                return true;
            }
        });
        return v;
    }

    private static MotionEvent event(int action, float x, float y) {
        // Down time and event time are 0 and meta state is 0.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void theDelegateTakingDownGetsTheRestOfTheGesture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiTouchDelegate multi = new MultiTouchDelegate(new View(activity));
        multi.addDelegate(new TouchDelegate(new Rect(0, 0, 100, 100), target(activity, "a")));
        multi.addDelegate(new TouchDelegate(new Rect(200, 0, 300, 100), target(activity, "b")));

        assertFalse(multi.onTouchEvent(event(MotionEvent.ACTION_DOWN, 250, 50))); // disabled
        multi.setEnabled(true);

        // x 250 falls in b's rect 200..300, so b takes the gesture.
        assertTrue(multi.onTouchEvent(event(MotionEvent.ACTION_DOWN, 250, 50)));
        // The MOVE at 260 and the UP go to b as well, giving b0, b2, b1 in the log.
        assertTrue(multi.onTouchEvent(event(MotionEvent.ACTION_MOVE, 260, 50)));
        assertTrue(multi.onTouchEvent(event(MotionEvent.ACTION_UP, 260, 50)));
        assertEquals("[b0, b2, b1]", log.toString());

        // after UP nobody owns the gesture: a MOVE alone goes nowhere
        assertFalse(multi.onTouchEvent(event(MotionEvent.ACTION_MOVE, 50, 50)));
        // A new DOWN at x 50 lands in a's rect and gives a the gesture.
        assertTrue(multi.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50)));
        assertEquals("[b0, b2, b1, a0]", log.toString());
        // a DOWN outside every delegate is refused
        assertFalse(multi.onTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 50)));
    }
}
