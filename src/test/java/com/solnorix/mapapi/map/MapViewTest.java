/*
 * Puts a marker on a MapView laid out at 400×400 and centres the map on it. It turns the marker's
 * coordinates into a screen point through the projection and sends a down and an up event there to
 * the view's first child. The main looper is then drained so the tap reaches the click listener.
 */
package com.solnorix.mapapi.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solnorix.mapapi.map.listener.OnMarkerClickListener;
import com.solnorix.mapapi.map.model.MapStatusUpdate;
import com.solnorix.mapapi.map.model.Marker;
import com.solnorix.mapapi.map.model.MarkerOption;
import com.solnorix.mapapi.model.LatLon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A marker put on the map SDK's view: a tap on it reaches the click listener as that marker. */
@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    @Test
    public void aTappedMarkerReachesTheClickListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MapView mapView = new MapView(activity);
        activity.setContentView(mapView);
        // Exact 400-pixel specs followed by layout give the view a real size. Without them the
        // projection would have no area to map coordinates onto.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 400, 400);
        MapController map = mapView.getMap();
        LatLon beijing = new LatLon(39.915, 116.404);
        Marker marker = map.addMarker(new MarkerOption().title("北京").location(beijing));
        // Centring on the marker's own coordinates at zoom 12 puts the marker inside the 400×400
        // view, so the computed tap point is on screen.
        map.updateStatus(MapStatusUpdate.newLatLonZoom(beijing, 12));
        // A one-element array lets the anonymous listener record the marker, because it can only
        // capture effectively final locals.
        final Marker[] clicked = new Marker[1];
        map.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker tapped) {
                clicked[0] = tapped;
                return true;
            }
        });

        // The projection turns the marker's latitude and longitude into the pixel the tap must
        // hit.
        Point at = map.getProjection().toScreenLocation(beijing);
        long now = SystemClock.uptimeMillis();
        View surface = mapView.getChildAt(0);
        // A down and an up at the same point 50 ms apart form a tap. Both go to child 0, the view
        // that takes the touches.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // Draining the main looper runs anything posted for the tap before the listener's result
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(marker, clicked[0]);
    }
}
