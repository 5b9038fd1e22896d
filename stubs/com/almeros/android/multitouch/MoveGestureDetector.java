// Stand-in for the android-gesture-detectors library's move detector (not served): it follows
// the centre of the fingers on the screen.
package com.almeros.android.multitouch;

import android.view.MotionEvent;

public class MoveGestureDetector {
    private float lastX = Float.NaN;
    private float lastY;

    /** True when the fingers' centre moved since the last event. */
    public boolean onTouchEvent(MotionEvent event) {
        float x = 0;
        float y = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            x += event.getX(i) / event.getPointerCount();
            y += event.getY(i) / event.getPointerCount();
        }
        boolean moved = event.getActionMasked() == MotionEvent.ACTION_MOVE && !Float.isNaN(lastX) && (x != lastX || y != lastY);
        lastX = x;
        lastY = y;
        return moved;
    }
}
