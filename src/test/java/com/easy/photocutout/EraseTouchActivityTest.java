/*
 * Drives the erase screen under Robolectric through its views: eraser strokes with undo and redo,
 * moving and zooming, template frames, album and camera pictures as background, and saving. Each
 * test puts an opaque red cut-out in BitmapHolder, starts the activity, then feeds synthetic touch
 * events or clicks and checks pixel alpha, sizes, started intents and toasts. Saving is awaited by
 * idling the main looper and sleeping in a loop until the share screen starts or a toast appears.
 */
package com.easy.photocutout;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.easy.photocutout.uitl.BitmapHolder;
import com.easy.photocutout.uitl.CameraConfig;
import com.easy.photocutout.uitl.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EraseTouchActivityTest {
    /** FileProvider keeps its roots in a static cache, while each test has storage of its own. */
    @Before
    public void forgetFileProviderRoots() {
        // Reads the private static map named sCache and empties it, so each test's getUriForFile
        // builds its roots anew.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private ActivityController<EraseTouchActivity> controller;
    private EraseTouchActivity activity;
    private ShadowActivity shadow;
    private TouchImageView drawing;
    /**
     * Event time, advanced 20 ms by every call to event(), so successive events have rising
     * timestamps.
     */
    private long time;

    /** Opens the erase screen on an opaque red cut-out, as the cut-out screen leaves it. */
    private void start(int width, int height) {
        // Fully opaque, so an alpha of 0 marks an erased pixel and 255 an untouched one.
        Bitmap cutout = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        cutout.eraseColor(Color.RED);
        BitmapHolder.setBitmap(cutout);
        controller = Robolectric.buildActivity(EraseTouchActivity.class).setup();
        activity = controller.get();
        shadow = shadowOf(activity);
        // The view showing the cut-out; its image matrix maps bitmap pixels to view coordinates.
        drawing = activity.findViewById(R.id.drawingImageView);
    }

    private Bitmap shown() {
        return ((BitmapDrawable) drawing.getDrawable()).getBitmap();
    }

    /** Eraser mode with a 50 pixel offset and the smallest brush, 20. */
    private void eraserMode() {
        activity.findViewById(R.id.xiangpi_button).performClick();
        ((SeekBar) activity.findViewById(R.id.sb_offset)).setProgress(50);
        ((SeekBar) activity.findViewById(R.id.sb_width)).setProgress(0);
    }

    /**
     * One pointer per x, y pair, ids from 0: event(MOVE, 1, 2, 3, 4) is a two-finger move at (1,
     * 2) and (3, 4).
     */
    private MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        time += 20;
        // Down time 0, no meta or button state, precision 1, device 0, no edge flags or flags,
        // from a touchscreen.
        return MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** A finger drag from one bitmap point to another, the finger 50 pixels below the brush. */
    private void stroke(float fromX, float toX, float y) {
        // Bitmap point to view point: translation plus bitmap coordinate times zoom; for
        // translation y 20 and zoom 0.4, row 100 becomes 20 + 40 + 50 = 110.
        PointF at = drawing.getTransForm();
        float zoom = drawing.getCurrentZoom();
        // The 50 added puts the finger below the brush by the offset eraserMode sets.
        float screenY = at.y + y * zoom + 50;
        drawing.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, at.x + fromX * zoom, screenY));
        drawing.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, at.x + toX * zoom, screenY));
        drawing.dispatchTouchEvent(event(MotionEvent.ACTION_UP, at.x + toX * zoom, screenY));
    }

    /**
     * 0 where the eraser removed the pixel, 255 where it is untouched.
     */
    private static int alpha(Bitmap bitmap, int x, int y) {
        return Color.alpha(bitmap.getPixel(x, y));
    }

    @Test
    public void eraserStrokesUndoRedoAndMoveModeZoom() {
        start(200, 200);
        eraserMode();
        stroke(40, 160, 100);
        // the 20 pixel brush at zoom 0.4 erases 50 bitmap rows around row 100
        assertEquals(0, alpha(shown(), 100, 100));
        assertEquals(0, alpha(shown(), 100, 120));
        // Row 130 lies beyond the erased band, and column 5 below lies left of where the stroke
        // starts at 40.
        assertEquals(255, alpha(shown(), 100, 130));
        assertEquals(255, alpha(shown(), 5, 100));

        activity.findViewById(R.id.iv_undo).performClick();
        assertEquals(255, alpha(shown(), 100, 100));
        // With the only stroke undone there is nothing left to undo, so the button is disabled.
        assertFalse(activity.findViewById(R.id.iv_undo).isEnabled());
        activity.findViewById(R.id.iv_redo).performClick();
        assertEquals(0, alpha(shown(), 100, 100));

        // a second finger before the stroke's step limit drops that stroke
        PointF at = drawing.getTransForm();
        // Bitmap row 40, away from the first stroke's band, so any erasure there comes from this
        // stroke.
        float y = at.y + 40 * drawing.getCurrentZoom() + 50;
        drawing.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, at.x + 20, y));
        drawing.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, at.x + 60, y));
        // The one-finger move already erased row 40.
        assertEquals(0, alpha(shown(), 100, 40));
        // ACTION_POINTER_DOWN with pointer index 1 in the bits above ACTION_POINTER_INDEX_SHIFT: 5
        // | 1 << 8 = 261.
        drawing.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, at.x + 60, y, at.x + 90, y));
        // Row 40 is opaque again once the second finger lands.
        assertEquals(255, alpha(shown(), 100, 40));

        activity.findViewById(R.id.yidong_button).performClick();
        stroke(40, 160, 40);
        // In move mode a one-finger drag erases nothing.
        assertEquals(255, alpha(shown(), 100, 40));
        float zoom = drawing.getCurrentZoom();
        drawing.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 60, 200));
        // Two fingers 200 apart with their centre at x 160.
        drawing.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 200, 260, 200));
        for (int step = 1; step <= 10; step++) {
            // Each step spreads them 40 further with the centre fixed, so after 10 steps they are
            // 600 apart, three times the start.
            drawing.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 60 - 20 * step, 200, 260 + 20 * step, 200));
        }
        assertTrue(drawing.getCurrentZoom() > 2 * zoom);
        // The zoom gesture erases nothing either.
        assertEquals(255, alpha(shown(), 100, 40));
    }

    @Test
    public void undoKeepsTenStrokesAndBurnsInOlderOnes() {
        start(200, 200);
        eraserMode();
        // Eleven strokes at rows 10, 28, up to 190.
        for (int i = 0; i < 11; i++) {
            stroke(40, 160, 10 + 18 * i);
        }
        for (int i = 0; i < 10; i++) {
            activity.findViewById(R.id.iv_undo).performClick();
        }
        // Ten undos use up the undo history although eleven strokes were made.
        assertFalse(activity.findViewById(R.id.iv_undo).isEnabled());
        // The first stroke, at row 10, stays erased after every undo; row 100, the sixth stroke's
        // row, is opaque again.
        assertEquals(0, alpha(shown(), 100, 10));
        assertEquals(255, alpha(shown(), 100, 10 + 18 * 5));
    }

    /** Theme mode: the template list, then the item at a position, laid out and clicked. */
    private void pickTemplate(int position) {
        activity.findViewById(R.id.zhuti_button).performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The template list holds 20 items.
        assertEquals(20, list.getAdapter().getItemCount());
        // Scrolling and idling lays the item out; findViewHolderForAdapterPosition gives null for
        // an item that is not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap background() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.background_image_erase)).getDrawable()).getBitmap();
    }

    @Test
    public void framesBecomeTheBackgroundAtTheComputedSize() {
        start(200, 200);
        View container = activity.findViewById(R.id.rl_image_view_container);
        // Taken before any template is picked; the other branch below expects this height to stay.
        int containerHeight = container.getHeight();
        int[] frames = {R.drawable.da1, R.drawable.da2, R.drawable.da18};
        // Positions 2, 3 and 19 show da1, da2 and da18.
        int[] positions = {2, 3, 19};
        for (int i = 0; i < frames.length; i++) {
            pickTemplate(positions[i]);
            Bitmap frame = BitmapFactory.decodeResource(activity.getResources(), frames[i]);
            // The top-left pixel matches the frame's own, so the frame itself is the background.
            assertEquals(frame.getPixel(0, 0), background().getPixel(0, 0));
            int width = background().getWidth();
            int height = background().getHeight();
            // A wide background fills width 320 and its height scales by 320 / width: 640 by 480
            // gives 240.
            if (width > height) {
                assertEquals(320, container.getWidth());
                assertEquals((int) (height * (320f / width)), container.getHeight());
            } else {
                assertEquals(containerHeight, container.getHeight());
                assertEquals((int) (width * (containerHeight / (float) height)), container.getWidth());
            }
        }
    }

    @Test
    public void albumAndCameraPicturesBecomeTheBackground() throws Exception {
        start(200, 200);
        // Storage and camera permissions are granted so the screen can open the album and the
        // camera.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File picture = new File(activity.getFilesDir(), "album.png");
        writePicture(picture, Color.GREEN);
        // Item 1 opens the album picker.
        pickTemplate(1);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file comes back as a file Uri.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The 240 by 160 picture arrives 120 wide.
        assertEquals(120, background().getWidth());
        assertEquals(Color.GREEN, background().getPixel(5, 5));

        File photo = new File(Environment.getExternalStorageDirectory(), "camera.jpg");
        // Points the camera output at a file this test controls.
        CameraConfig.imagePath = photo.getPath();
        photo.createNewFile();
        // Item 0 opens the camera.
        pickTemplate(0);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadow.receiveResult(camera, Activity.RESULT_CANCELED, null);
        // Cancelling the camera deletes the file it was to write.
        assertFalse(photo.exists());
        // before Android 7 the output is a file Uri, which no content provider serves
        photo.createNewFile();
        // deleteUri deletes a file Uri's file too.
        EraseTouchActivity.deleteUri(activity, Uri.fromFile(photo));
        assertFalse(photo.exists());

        pickTemplate(0);
        camera = shadow.getNextStartedActivityForResult().intent;
        writePicture(photo, Color.BLUE);
        // the screen may be recreated while the camera is in front
        activity = controller.recreate().get();
        shadow = shadowOf(activity);
        // The result carries no data, yet the blue picture at the configured path becomes the
        // background.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Color.BLUE, background().getPixel(5, 5));
    }

    private static void writePicture(File file, int color) throws Exception {
        // A 240 by 160 PNG of one colour.
        Bitmap bitmap = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Presses done and waits for the share screen; the saved PNG. */
    private Bitmap done() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_done).performClick();
        // Polls up to 400 times, 50 ms apart, about 20 seconds, idling the main looper so posted
        // results run.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadow.getNextStartedActivity();
            if (next != null) {
                assertEquals(ShowAndShareActivity.class.getName(), next.getComponent().getClassName());
                String path = next.getStringExtra("imagePath");
                // The picture lies in the Photo Cutout folder on external storage.
                assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo Cutout"), new File(path).getParentFile());
                return BitmapFactory.decodeFile(path);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the share screen was not started");
    }

    @Test
    public void doneSavesTheFullSizeCutoutWithItsErasures() throws Exception {
        // larger than the 320 pixel wide canvas: erased on a half-size copy
        start(640, 480);
        assertEquals(320, shown().getWidth());
        eraserMode();
        // Row 120 of the half-size copy is row 240 of the full picture.
        stroke(40, 280, 120);
        Bitmap saved = done();
        assertEquals(640, saved.getWidth());
        // The erasure is scaled up: row 240 is cleared, row 40 untouched.
        assertEquals(0, alpha(saved, 320, 240));
        assertEquals(255, alpha(saved, 320, 40));
        // Column 20 lies left of where the stroke begins, so it keeps the cut-out's red.
        assertEquals(Color.RED, saved.getPixel(20, 240));
    }

    @Test
    public void doneWithABackgroundSavesTheWholeContainer() throws Exception {
        start(200, 200);
        pickTemplate(2);
        View container = activity.findViewById(R.id.rl_image_view_container);
        Bitmap saved = done();
        // The saved picture has the container's size rather than the cut-out's 200 by 200.
        assertEquals(container.getWidth(), saved.getWidth());
        assertEquals(container.getHeight(), saved.getHeight());
        // the capture is RGB_565: the frame's colour, to its precision
        int frame = background().getPixel(0, 0);
        int pixel = saved.getPixel(1, 1);
        // RGB_565 keeps 5 bits of red and blue and 6 of green, so values can differ by up to 8.
        assertEquals(Color.red(frame), Color.red(pixel), 8);
        assertEquals(Color.green(frame), Color.green(pixel), 8);
        assertEquals(Color.blue(frame), Color.blue(pixel), 8);
    }

    /** Presses done and waits for its toast: the failure's, and no share screen. */
    private void doneFails() throws InterruptedException {
        // The failure is known by the toast count rising past this value.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_done).performClick();
        for (int i = 0; i < 400 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The newest toast is the failure message, and no activity was started.
        assertEquals(activity.getString(R.string.saving_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void doneReportsAFailedSaveWithAndWithoutABackground() throws Exception {
        start(200, 200);
        // a file stands where the app's folder goes, so nothing can be written
        new File(Environment.getExternalStorageDirectory(), "Photo Cutout").createNewFile();
        doneFails();
        // The same failure with a frame behind the cut-out, which saves the container.
        pickTemplate(2);
        doneFails();
    }
}
