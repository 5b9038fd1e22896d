/*
 * Tests RectangleSelectionBoxView on its own: pressing posts a message with what 0 and the press
 * point, moving redraws a red outline from that point to the finger, and releasing posts what 1
 * with the release point. The view is laid out at 100x100 and drawn into a bitmap so pixels can be
 * read.
 */
package com.easy.photocutout.uitl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RectangleSelectionBoxViewTest {
    /** The message that the view posted last; nothing else is queued for a view in no window. */
    private static void posted(int what, int x, int y) {
        // Reads the head of the main looper's queue through its private field "mMessages", then
        // idles so the next check finds only the next message.
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        assertEquals(what, message.what);
        assertEquals(x, message.arg1);
        assertEquals(y, message.arg2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pressDragAndReleaseDrawTheBoxAndPostItsCorners() {
        RectangleSelectionBoxView view = new RectangleSelectionBoxView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        // Layout and a first draw give the view its size before any touch.
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        // Press at (10,20): what 0 carries those coordinates.
        posted(0, 10, 20);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 80, 0));
        // After the move the box runs from (10,20) to (60,80); (10,50), (60,50) and (30,80) sit on
        // its left, right and bottom edges.
        view.draw(new Canvas(bitmap));
        // a hairline on the pixel edges: red, half covering
        for (int pixel : new int[]{bitmap.getPixel(10, 50), bitmap.getPixel(60, 50), bitmap.getPixel(30, 80)}) {
            assertEquals(Color.RED & 0xffffff, pixel & 0xffffff);
            assertTrue(Color.alpha(pixel) > 100);
        }
        // Inside the box nothing is drawn, so the pixel stays fully transparent 0.
        assertEquals(0, bitmap.getPixel(30, 50));

        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 80, 0));
        // Release posts what 1 with the release point (60,80).
        posted(1, 60, 80);
    }
}
