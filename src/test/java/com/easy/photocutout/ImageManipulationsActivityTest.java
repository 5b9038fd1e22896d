/*
 * Robolectric tests of the OpenCV camera effects screen. Setup wraps the camera view's listener so
 * each callback is logged and then forwarded to the activity, and fills a menu through the
 * activity's own onCreateOptionsMenu. Effects are picked by menu index through
 * onOptionsItemSelected; run then calls onCameraFrame directly with a 320x240 RGBA frame and its
 * gray copy, and tests compare output pixels.
 */
package com.easy.photocutout;

import android.os.Looper;
import android.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageManipulationsActivityTest {
    private final List<String> calls = new ArrayList<>();
    private ActivityController<ImageManipulationsActivity> controller;
    private ImageManipulationsActivity activity;
    private Menu menu;

    /** Starts the screen with its camera listener wrapped, to see the calls that reach it. */
    @Before
    public void start() {
        // The effect is a static field, so it is reset before the screen is built, making the
        // first frames use effect 0 whatever an earlier test picked.
        ImageManipulationsActivity.currentEffect = 0;
        controller = Robolectric.buildActivity(ImageManipulationsActivity.class).create();
        activity = controller.get();
        CameraBridgeViewBase camera = activity.findViewById(R.id.image_manipulations_activity_surface_view);
        // The wrapper is installed between create and start, so the first camera callback,
        // "started", is already logged.
        camera.setCvCameraViewListener(new CameraBridgeViewBase.CvCameraViewListener2() {
            @Override
            public void onCameraViewStarted(int width, int height) {
                calls.add("started " + width + "x" + height);
                activity.onCameraViewStarted(width, height);
            }

            @Override
            public void onCameraViewStopped() {
                calls.add("stopped");
                activity.onCameraViewStopped();
            }

            @Override
            public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
                calls.add("frame");
                return activity.onCameraFrame(inputFrame);
            }
        });
        controller.start().resume().visible();
        menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
    }

    /** The screen's output for the frame, after picking menu item index. */
    private Mat run(int index, final Mat rgba) {
        // Selecting the item sets the effect used by the next frame.
        activity.onOptionsItemSelected(menu.getItem(index));
        final Mat gray = new Mat();
        // The gray frame is derived from the RGBA one, as a camera frame would provide both.
        Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY);
        return activity.onCameraFrame(new CameraBridgeViewBase.CvCameraViewFrame() {
            @Override
            public Mat rgba() {
                return rgba;
            }

            @Override
            public Mat gray() {
                return gray;
            }
        });
    }

    private Mat apply(int index, Scalar pixel) {
        // 240 rows by 320 columns, four channels, every pixel set to the given value.
        return run(index, new Mat(240, 320, CvType.CV_8UC4, pixel));
    }

    /** How much an effect changes a frame with a square in it, so that edge effects find edges. */
    private double changeOnSquare(int index) {
        Mat rgba = new Mat(240, 320, CvType.CV_8UC4, new Scalar(40, 40, 160, 255));
        // submat end bounds are exclusive: rows 83..156 and columns 123..196, a square with edges
        // for the edge effects to find.
        rgba.submat(83, 157, 123, 197).setTo(new Scalar(230, 200, 40, 255));
        // A copy is kept because an effect may write into the frame it was given; the result is
        // the L2 distance between input and output.
        Mat input = rgba.clone();
        return Core.norm(input, run(index, rgba));
    }

    @Test
    public void cameraFramesGoThroughEachMenuEffect() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("started 320x240", calls.get(0));
        // At least one frame call was logged after the start, at index 2 or later.
        assertTrue(calls.lastIndexOf("frame") >= 2);
        // Index 0 must leave the frame untouched, and indexes 1 to 7 must each change it; the item
        // title is the failure message.
        assertEquals(0, changeOnSquare(0), 0);
        for (int index = 1; index < 8; index++) {
            assertNotEquals(menu.getItem(index).getTitle().toString(), 0, changeOnSquare(index), 0);
        }

        // Pausing stops the camera, and later idling brings no more frame calls.
        controller.pause();
        assertEquals("stopped", calls.get(calls.size() - 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("stopped", calls.get(calls.size() - 1));
    }

    @Test
    public void sepiaAppliesItsColourMatrixInsideTheWindow() {
        Mat out = apply(3, new Scalar(100, 100, 100, 255));
        // The centre pixel gets the sepia colours, while (10,10), outside the window, keeps its
        // grey.
        assertArrayEquals(new double[]{135, 120, 94, 255}, out.get(120, 160), 0);
        assertArrayEquals(new double[]{100, 100, 100, 255}, out.get(10, 10), 0);
    }

    @Test
    public void posterizeKeepsSixteenLevels() {
        Mat out = apply(7, new Scalar(100, 100, 100, 255));
        // 100 is floored to a multiple of 16: 6 times 16 gives 96.
        assertArrayEquals(new double[]{96, 96, 96, 255}, out.get(120, 160), 0);
    }

    @Test
    public void histogramBarsStandOnTheBottomRow() {
        // every pixel is 100: bin 9 of 25 is full, its bar half the frame high plus two
        Mat out = apply(1, new Scalar(100, 100, 100, 255));
        // 320 wide: one pixel bars from x = 77, 35 apart per channel
        assertArrayEquals(new double[]{200, 0, 0, 255}, out.get(239, 77), 0);
        // Bin 9's red bar is at x 77 + 9 = 86 and its top at row 118, 122 rows up from row 239.
        assertArrayEquals(new double[]{200, 0, 0, 255}, out.get(118, 86), 0);
        // At x 85, bin 8 is empty, so row 200 keeps the frame's grey.
        assertArrayEquals(new double[]{100, 100, 100, 255}, out.get(200, 85), 0);
        // Green and blue bars use the same layout shifted 35 and 70 pixels.
        assertArrayEquals(new double[]{0, 200, 0, 255}, out.get(118, 77 + 35 + 9), 0);
        assertArrayEquals(new double[]{0, 0, 200, 255}, out.get(118, 77 + 70 + 9), 0);
    }
}
