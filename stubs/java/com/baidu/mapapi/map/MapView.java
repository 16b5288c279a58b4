// Stand-in for the Baidu map SDK (called members only). It draws no tiles: it shows its markers as
// dots and its info window, turns a tap into a marker, place-label or map click and a drag into a
// scroll (or a marker drag), and reports the map loaded once it has a size.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

public class MapView extends FrameLayout {
    private static final float TOUCH_RADIUS = 30f;

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loaded;
    private float downX, downY;
    private Marker dragged;

    public MapView(Context context) {
        super(context);
        BitmapDescriptorFactory.sContext = context.getApplicationContext();
        map = new BaiduMap(this);
        setWillNotDraw(false);
        setBackgroundColor(0xffe8e4d8);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("map_zoom")) {
            map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(new LatLng(savedInstanceState.getDouble("map_lat"), savedInstanceState.getDouble("map_lng")))
                    .zoom(savedInstanceState.getFloat("map_zoom")).build()));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        MapStatus status = map.getMapStatus();
        outState.putDouble("map_lat", status.target.latitude);
        outState.putDouble("map_lng", status.target.longitude);
        outState.putFloat("map_zoom", status.zoom);
    }

    /**
     * Empty: the SDK's MapView pauses and resumes its rendering here, but this stub has nothing to
     * pause.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    void showInfoWindow(InfoWindow window) {
        Point p = map.getProjection().toScreenLocation(window.position);
        addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        window.view.setTranslationX(p.x);
        window.view.setTranslationY(p.y + window.yOffset);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!loaded && w > 0 && h > 0) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (map.loadedCallback != null) {
                        map.loadedCallback.onMapLoaded();
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0xffd0021b);
        for (Overlay overlay : map.getOverlays()) {
            // Only visible markers are drawn, as fixed red dots; icons, anchor, alpha, rotation
            // and polylines are ignored, unlike the SDK.
            if (overlay instanceof Marker && overlay.visible) {
                Point p = map.getProjection().toScreenLocation(((Marker) overlay).position);
                canvas.drawCircle(p.x, p.y, 12, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Single pointer only: there are no pinch, double-tap, rotate or tilt gestures as in the
        // SDK, and a scroll is applied once on release, not while the finger moves.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                Marker marker = map.markerAt(downX, downY, TOUCH_RADIUS);
                // Dragging starts on touch down, whereas the SDK starts a marker drag only after a
                // long press.
                dragged = marker != null && marker.draggable ? marker : null;
                if (dragged != null && map.markerDragListener != null) {
                    map.markerDragListener.onMarkerDragStart(dragged);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.position = map.getProjection().fromScreenLocation(new Point((int) event.getX(), (int) event.getY()));
                    if (map.markerDragListener != null) {
                        map.markerDragListener.onMarkerDrag(dragged);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX, dy = event.getY() - downY;
                if (dragged != null) {
                    if (map.markerDragListener != null) {
                        map.markerDragListener.onMarkerDragEnd(dragged);
                    }
                    dragged = null;
                } else if (Math.hypot(dx, dy) < TOUCH_RADIUS) {
                    tap(event.getX(), event.getY());
                } else if (map.getUiSettings().isScrollGesturesEnabled()) {
                    map.setMapStatus(MapStatusUpdateFactory.scrollBy((int) -dx, (int) -dy));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void tap(float x, float y) {
        Marker marker = map.markerAt(x, y, TOUCH_RADIUS);
        if (marker != null && map.markerClickListener != null && map.markerClickListener.onMarkerClick(marker)) {
            return;
        }
        if (map.mapClickListener == null) {
            return;
        }
        LatLng point = map.getProjection().fromScreenLocation(new Point((int) x, (int) y));
        Places.Place place = Places.nearest(point.latitude, point.longitude);
        Point label = map.getProjection().toScreenLocation(new LatLng(place.lat, place.lng));
        if (Math.hypot(label.x - x, label.y - y) <= TOUCH_RADIUS) {
            map.mapClickListener.onMapPoiClick(new MapPoi(place.uid, place.name, new LatLng(place.lat, place.lng)));
        } else {
            map.mapClickListener.onMapClick(point);
        }
    }
}
