/*
 * Turns two-finger touch events into per-event rotation angles in degrees. onTouchEvent records
 * pointer indices and positions on down events. On each move with two pointers it computes the
 * change in angle of the line between them, stores it in rotation and calls the listener, which
 * reads it through getRotation. Events must arrive in order from the first down, because a move
 * only counts once both indices are set.
 */
package com.solnorix.ucrop.helper;

import android.annotation.TargetApi;
import android.view.MotionEvent;

public class RotateGestureDetector {

    private OnRotateListener listener;
    private int pointerIndex1;
    private int pointerIndex2;
    private float rotation;
    private float pointer1X;
    private float pointer1Y;
    private float pointer2X;
    private float pointer2Y;
    /**
     * Set on each down so the first move only seeds the positions and reports 0 rather than an
     * angle measured against the coordinates saved at the down.
     */
    private boolean justStarted;

    public RotateGestureDetector(OnRotateListener listener) {
        this.listener = listener;
        // -1 marks a pointer slot as not down.
        pointerIndex1 = -1;
        pointerIndex2 = -1;
    }

    /**
     * 返回两指旋转的角度增量
     */
    public float getRotation() {
        return rotation;
    }

    @TargetApi(8)
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointer1X = event.getX();
                pointer1Y = event.getY();
                pointerIndex1 = event.findPointerIndex(event.getPointerId(0));
                rotation = 0;
                justStarted = true;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                pointer2X = event.getX();
                pointer2Y = event.getY();
                pointerIndex2 = event.findPointerIndex(event.getPointerId(event.getActionIndex()));
                rotation = 0;
                justStarted = true;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                pointerIndex2 = -1;
                break;

            case MotionEvent.ACTION_UP:
                pointerIndex1 = -1;
                break;

            case MotionEvent.ACTION_MOVE:
                // The count check keeps getX from being called with an index beyond the pointers
                // present in this event.
                if (pointerIndex1 != -1 && pointerIndex2 != -1 && event.getPointerCount() > pointerIndex2) {
                    float px1 = event.getX(pointerIndex1);
                    float py1 = event.getY(pointerIndex1);
                    float px2 = event.getX(pointerIndex2);
                    float py2 = event.getY(pointerIndex2);

                    if (justStarted) {
                        justStarted = false;
                        rotation = 0;
                    } else {
                        // Pointer 2 is passed first, so both angles are of the vector from pointer
                        // 1 to pointer 2.
                        rotation = computeDelta(pointer2X, pointer2Y, pointer1X, pointer1Y, px2, py2, px1, py1);

                    }
                    if (listener != null) {
                        listener.onRotate(this);
                    }

                    // Saving positions after the callback makes each later move report only the
                    // change since this event, not since the gesture began.
                    pointer2X = px2;
                    pointer2Y = py2;

                    pointer1X = px1;
                    pointer1Y = py1;

                }
                break;
        }
        // Every event is reported as handled.
        return true;
    }

    /**
     * atan2 gives each line's angle in degrees within -180..180; updateRotation then takes and
     * wraps their difference.
     */
    private float computeDelta(float tpx1, float tpy1, float tpx2, float tpy2, float px1, float py1, float px2, float py2) {
        float previousAngle = (float) Math.toDegrees((float) Math.atan2(tpy1 - tpy2, tpx1 - tpx2));
        float currentAngle = (float) Math.toDegrees((float) Math.atan2(py1 - py2, px1 - px2));
        return updateRotation(previousAngle, currentAngle);
    }

    /**
     * Wraps the difference into -180..180 so crossing the ±180 boundary reads as a small turn:
     * previous 170 and current -170 give -340, plus 360 is 20 degrees. It also writes the rotation
     * field.
     */
    private float updateRotation(float previousAngle, float currentAngle) {
        rotation = currentAngle % 360.0f - previousAngle % 360.0f;
        if (rotation < -180.f) {
            rotation += 360.0f;
        } else if (rotation > 180.f) {
            rotation -= 360.0f;
        }
        return rotation;
    }

    public static interface OnRotateListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    /**
     * Listener that ignores every rotation and returns false.
     */
    public static class NoOpRotateListener implements OnRotateListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

}
