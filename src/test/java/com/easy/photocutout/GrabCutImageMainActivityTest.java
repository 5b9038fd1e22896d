/*
 * Robolectric tests drive the cutout screen on a real PNG file. Setup writes the picture to app
 * storage, launches the activity with its Uri under "path" and empties the shared BitmapHolder,
 * where the screen leaves its result for the next screen. Automatic cutout finishes on a
 * background task, so awaitStarted pumps the main looper until the next screen is launched. Manual
 * cutout paints on a PaletteView and hands its result over at once. Tests read back sizes, colours
 * and alpha of the result, the undo and redo buttons' enabled states, the help dialog and the back
 * button.
 */
package com.easy.photocutout;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.easy.photocutout.uitl.BitmapHolder;
import com.easy.photocutout.view.MagnifierView;
import com.easy.photocutout.view.PaletteView;
import com.steelkiwi.cropiwa.CropIwaView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GrabCutImageMainActivityTest {
    private GrabCutImageMainActivity activity;
    private ShadowActivity shadow;

    /** Starts the screen on a 200x200 white picture with a red 80x80 square in its middle. */
    @Before
    public void start() throws Exception {
        // The clip limits the second drawColor to the square 60..140 on each axis, so only that
        // 80x80 middle turns red.
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        canvas.clipRect(60, 60, 140, 140);
        canvas.drawColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrabCutImageMainActivity.class)
                .putExtra("path", Uri.fromFile(file));
        // setup() runs create, start, resume and visible, so the views are laid out and have sizes
        // before a test touches them.
        activity = Robolectric.buildActivity(GrabCutImageMainActivity.class, intent).setup().get();
        shadow = shadowOf(activity);
        // Emptied after the screen has started, so any bitmap read later was stored by the test's
        // own clicks; paletteUndoRedoHistory relies on this when it expects null.
        BitmapHolder.setBitmap(null);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times and meta state are all 0; each call builds and dispatches one fresh
        // event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Waits for the screen that a background task starts. */
    private Intent awaitStarted() throws InterruptedException {
        // 400 rounds of 50 ms give the background task about 20 seconds before the test fails.
        for (int i = 0; i < 400; i++) {
            // Idling runs the main-thread messages queued so far, so a start posted from the
            // background work happens before the shadow is asked.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadow.getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen was started");
    }

    @Test
    public void automaticCutoutMakesTheBackgroundTransparent() throws Exception {
        // Choosing automatic cutout must bring up the crop frame, which Complete then uses as the
        // region to cut.
        activity.findViewById(R.id.automaticCutoutID).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crop_viewID).getVisibility());
        activity.findViewById(R.id.completeID).performClick();

        assertEquals(EraseTouchActivity.class.getName(), awaitStarted().getComponent().getClassName());
        Bitmap cutout = BitmapHolder.getBitmap();
        // the frame covers the middle 160x160, halved before GrabCut
        assertEquals(80, cutout.getWidth());
        // Inside the frame the square spans 40..120, halved to 20..60, so (40,40) is red while
        // (3,3) near a corner and (76,40) near the right edge are background made transparent.
        assertEquals(Color.RED, cutout.getPixel(40, 40));
        assertEquals(0, Color.alpha(cutout.getPixel(3, 3)));
        assertEquals(0, Color.alpha(cutout.getPixel(76, 40)));
    }

    @Test
    public void unreadablePictureClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrabCutImageMainActivity.class)
                .putExtra("path", Uri.fromFile(new File(activity.getFilesDir(), "missing.png")));
        // A missing file leaves no picture to show, and the screen is already finishing right
        // after setup.
        assertTrue(Robolectric.buildActivity(GrabCutImageMainActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void draggedCropFrameSavesThatRegion() throws Exception {
        activity.findViewById(R.id.automaticCutoutID).performClick();
        CropIwaView cropView = activity.findViewById(R.id.crop_viewID);
        float middleX = cropView.getWidth() / 2f;
        float middleY = cropView.getHeight() / 2f;
        // Dragging from the frame's middle 500 pixels down and right pushes it as far as it can
        // go, against the picture's bottom right corner.
        touch(cropView, MotionEvent.ACTION_DOWN, middleX, middleY);
        touch(cropView, MotionEvent.ACTION_MOVE, middleX + 500, middleY + 500);
        touch(cropView, MotionEvent.ACTION_UP, middleX + 500, middleY + 500);
        activity.findViewById(R.id.completeID).performClick();
        awaitStarted();

        File saved = null;
        // Takes any file other than the input picture; with several, the last one listed wins, so
        // this expects the saved region to be the only other file.
        for (File file : activity.getFilesDir().listFiles()) {
            if (!file.getName().equals("picture.png")) {
                saved = file;
            }
        }
        Bitmap region = BitmapFactory.decodeFile(saved.getPath());
        // The frame keeps its 160 size while moving, so the saved region is 160 wide.
        assertEquals(160, region.getWidth());
        // the frame stops at the picture's bottom right corner: the square now lies at 20..100
        assertEquals(Color.RED, region.getPixel(60, 60));
        assertEquals(Color.WHITE, region.getPixel(110, 110));
    }

    @Test
    public void manualCutoutKeepsThePaintedPart() {
        // Complete is pressed before any mode is picked and again after picking manual with
        // nothing painted; only the toast from the last press is checked.
        activity.findViewById(R.id.completeID).performClick();
        activity.findViewById(R.id.manualCutoutID).performClick();
        activity.findViewById(R.id.completeID).performClick();
        assertEquals("请选择需要抠出的图片", ShadowToast.getTextOfLatestToast());

        SeekBar penSize = activity.findViewById(R.id.seekBarID);
        // setProgress from code does not reach onStopTrackingTouch, so the test calls it on the
        // activity to make 30 the pen size.
        penSize.setProgress(30);
        activity.onStopTrackingTouch(penSize);
        PaletteView palette = activity.findViewById(R.id.palette);
        float y = palette.getHeight() / 2f;
        // One stroke across the whole palette width at its vertical middle, which covers the
        // picture's middle rows.
        touch(palette, MotionEvent.ACTION_DOWN, 0, y);
        MagnifierView magnifier = findMagnifier(palette);
        // The magnifier shows while a finger is down and is hidden again on release.
        assertEquals(View.VISIBLE, magnifier.getVisibility());
        touch(palette, MotionEvent.ACTION_MOVE, palette.getWidth() / 2f, y);
        touch(palette, MotionEvent.ACTION_UP, palette.getWidth(), y);
        assertEquals(View.GONE, magnifier.getVisibility());
        // After one stroke the undo button turns on.
        assertTrue(activity.findViewById(R.id.kou_tu_shangyibuID).isEnabled());

        activity.findViewById(R.id.completeID).performClick();
        // Manual cutout starts the next screen on the main thread, so no waiting is needed.
        assertEquals(EraseTouchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        Bitmap cutout = BitmapHolder.getBitmap();
        assertEquals(200, cutout.getWidth());
        // Painted pixels keep their own colour: the red square at (100,100) and the white
        // background at (10,100) both lie under the stroke.
        assertEquals(Color.RED, cutout.getPixel(100, 100));
        assertEquals(Color.WHITE, cutout.getPixel(10, 100));
        // a 30 pixel pen on a view no smaller than the picture covers fewer than 40 rows of it
        assertEquals(0, Color.alpha(cutout.getPixel(100, 60)));
        assertEquals(0, Color.alpha(cutout.getPixel(100, 140)));
    }

    /**
     * The magnifier is looked up as a sibling of the palette, the first MagnifierView child of the
     * palette's parent.
     */
    private static MagnifierView findMagnifier(View palette) {
        ViewGroup layout = (ViewGroup) palette.getParent();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof MagnifierView) {
                return (MagnifierView) layout.getChildAt(i);
            }
        }
        throw new AssertionError("no magnifier");
    }

    @Test
    public void paletteUndoRedoHistory() {
        activity.findViewById(R.id.manualCutoutID).performClick();
        PaletteView palette = activity.findViewById(R.id.palette);
        View undo = activity.findViewById(R.id.kou_tu_shangyibuID);
        View redo = activity.findViewById(R.id.kou_tu_xiayibuID);
        float y = palette.getHeight() / 2f;
        // Two short vertical strokes, 40 pixels long, at x 20 and 60.
        for (float x : new float[]{20, 60}) {
            touch(palette, MotionEvent.ACTION_DOWN, x, y);
            touch(palette, MotionEvent.ACTION_UP, x, y + 40);
        }
        // Undoing both strokes empties the history, so undo turns off and redo turns on.
        undo.performClick();
        undo.performClick();
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        activity.findViewById(R.id.completeID).performClick();
        // Complete with nothing painted stores no bitmap, which holds only because setup emptied
        // the holder.
        assertNull(BitmapHolder.getBitmap());

        // Redo brings back one stroke, leaving one to undo and one more to redo.
        redo.performClick();
        assertTrue(undo.isEnabled());
        assertTrue(redo.isEnabled());
        // A new stroke after undoing drops the redo history, so redo turns off while undo stays
        // possible.
        touch(palette, MotionEvent.ACTION_DOWN, 100, y);
        touch(palette, MotionEvent.ACTION_UP, 100, y + 40);
        assertFalse(redo.isEnabled());
        assertTrue(palette.canUndo());
    }

    @Test
    public void helpDialogClosesOnItsButtonAndBackFinishes() {
        activity.findViewById(R.id.helpBtnID).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        com.vondear.rxtools.view.dialog.c notice = (com.vondear.rxtools.view.dialog.c) dialog;
        assertTrue(notice.c().getText().toString().startsWith("温馨提示"));
        notice.b().performClick();
        // The dialog's button closes it.
        assertFalse(dialog.isShowing());

        // Back finishes the screen.
        activity.findViewById(R.id.back_buttonID).performClick();
        assertTrue(activity.isFinishing());
    }
}
