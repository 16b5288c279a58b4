package com.solnorix.mapapi.map;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solnorix.mapapi.map.listener.OnMarkerClickListener;
import com.solnorix.mapapi.map.model.CircleOption;
import com.solnorix.mapapi.map.model.MapStatusUpdate;
import com.solnorix.mapapi.map.model.Marker;
import com.solnorix.mapapi.map.model.MarkerOption;
import com.solnorix.mapapi.model.LatLon;
import com.solnorix.mapapi.model.LatLonBounds;
import com.solnorix.mapapi.overlay.DrivingRouteOverlayManager;
import com.solnorix.mapapi.search.result.DriveRouteLine;
import com.solnorix.mapapi.search.result.DriveRouteStep;
import com.solnorix.mapapi.search.result.RouteNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {
    private static final LatLon BEIJING = new LatLon(39.915, 116.404);
    private static final LatLon SHANGHAI = new LatLon(31.238, 121.480);
    private static final LatLonBounds AROUND_BEIJING = new LatLonBounds(new LatLon(40.5, 117), new LatLon(39.5, 116));

    private MapView mapView;
    private MapController map;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        mapView = new MapView(activity);
        activity.setContentView(mapView);
        mapView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 400, 400);
        map = mapView.getMap();
    }

    @Test
    public void markersAreAddedFoundClickedAndRemoved() {
        Marker beijing = map.addMarker(new MarkerOption().title("北京").location(BEIJING));
        map.addMarkers(Arrays.asList(new MarkerOption().title("上海").location(SHANGHAI)));
        map.addCircle(new CircleOption().center(BEIJING).fillColor(0x330000ff));

        List<Marker> found = map.getMarkersInBounds(AROUND_BEIJING);
        assertEquals(1, found.size());
        assertEquals("北京", found.get(0).getTitle());

        map.updateStatus(MapStatusUpdate.newLatLonZoom(BEIJING, 12));
        Point onScreen = map.getProjection().toScreenLocation(BEIJING);
        assertEquals(new Point(200, 200), onScreen);
        final Marker[] clicked = new Marker[1];
        map.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                clicked[0] = marker;
                return true;
            }
        });
        tap(onScreen.x, onScreen.y);
        assertEquals(beijing, clicked[0]);

        beijing.remove();
        assertTrue(map.getMarkersInBounds(AROUND_BEIJING).isEmpty());
        map.clear();
        assertTrue(map.getMarkersInBounds(new LatLonBounds(new LatLon(50, 130), new LatLon(20, 100))).isEmpty());
    }

    @Test
    public void drivingRouteIsDrawnAndFitsTheScreen() {
        DriveRouteLine line = new DriveRouteLine();
        line.starting = node("起点", BEIJING);
        line.terminal = node("终点", SHANGHAI);
        DriveRouteStep step = new DriveRouteStep();
        step.wayPoints = Arrays.asList(BEIJING, SHANGHAI);
        line.steps = Arrays.asList(step);

        DrivingRouteOverlayManager overlay = new DrivingRouteOverlayManager(mapView);
        overlay.setDriverRouteLine(line);
        overlay.addToMap();
        assertEquals(1, map.getMarkersInBounds(AROUND_BEIJING).size());

        overlay.zoomToSpan();
        for (LatLon end : Arrays.asList(BEIJING, SHANGHAI)) {
            Point p = map.getProjection().toScreenLocation(end);
            assertTrue(p + " off screen", p.x >= 0 && p.x <= 400 && p.y >= 0 && p.y <= 400);
        }
        overlay.removeFromMap();
        assertTrue(map.getMarkersInBounds(AROUND_BEIJING).isEmpty());
    }

    private static RouteNode node(String title, LatLon at) {
        RouteNode node = new RouteNode();
        node.title = title;
        node.latLon = at;
        return node;
    }

    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        mapView.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
