// Stand-in for the android-gesture-detectors library's shove detector (not served): while two
// fingers move up or down together, it reports how far their centre rose since the last event.
package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class ShoveGestureDetector {
    public interface OnShoveGestureListener {
        boolean onShove(ShoveGestureDetector detector);
    }

    public static class SimpleOnShoveGestureListener implements OnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }

    private final OnShoveGestureListener listener;
    private float lastY0 = Float.NaN;
    private float lastY1;
    private float delta;

    public ShoveGestureDetector(Context context, OnShoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() != 2 || event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            lastY0 = Float.NaN;
            return false;
        }
        float y0 = event.getY(0);
        float y1 = event.getY(1);
        boolean handled = false;
        // Both fingers must move the same way.
        if (!Float.isNaN(lastY0) && (y0 - lastY0) * (y1 - lastY1) > 0) {
            delta = (lastY0 + lastY1 - y0 - y1) / 2;
            handled = listener.onShove(this);
        }
        lastY0 = y0;
        lastY1 = y1;
        return handled;
    }

    /** Pixels that the fingers' centre rose at the last event. */
    public float getShovePixelsDelta() {
        return delta;
    }
}
