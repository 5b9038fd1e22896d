// Stand-in for OpenCV's Android camera view (the served org.opencv:opencv 4.9.0 needs a real
// camera). A camera is a device, which is not rebuilt here: while enabled, this view feeds frames
// of a plain pattern (a checkerboard) to its listener on the main thread and shows the Mat that
// the listener returns.
package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public class CameraBridgeViewBase extends View {
    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    public interface CvCameraViewFrame {
        /** The frame in RGBA. */
        Mat rgba();

        /** The frame in gray. */
        Mat gray();
    }

    private static final int FRAME_WIDTH = 320;
    private static final int FRAME_HEIGHT = 240;
    private static final int CELL = 40;
    private static final int FRAME_DELAY_MS = 33;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            deliverFrame();
        }
    };
    private CvCameraViewListener2 listener;
    private boolean enabled;
    private Bitmap shown;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        this.listener = listener;
    }

    /** Enables the camera: frames start. */
    public void enableView() {
        if (!enabled) {
            enabled = true;
            listener.onCameraViewStarted(FRAME_WIDTH, FRAME_HEIGHT);
            handler.post(nextFrame);
        }
    }

    /** Disables the camera: frames stop. */
    public void disableView() {
        if (enabled) {
            enabled = false;
            handler.removeCallbacks(nextFrame);
            listener.onCameraViewStopped();
        }
    }

    private void deliverFrame() {
        final Mat rgba = new Mat(FRAME_HEIGHT, FRAME_WIDTH, CvType.CV_8UC4, new Scalar(40, 40, 160, 255));
        for (int y = 0; y < FRAME_HEIGHT; y += CELL) {
            for (int x = (y / CELL % 2) * CELL; x < FRAME_WIDTH; x += 2 * CELL) {
                rgba.submat(y, y + CELL, x, x + CELL).setTo(new Scalar(230, 200, 40, 255));
            }
        }
        final Mat gray = new Mat();
        Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY);
        Mat result = listener.onCameraFrame(new CvCameraViewFrame() {
            @Override
            public Mat rgba() {
                return rgba;
            }

            @Override
            public Mat gray() {
                return gray;
            }
        });
        if (result != null) {
            shown = Bitmap.createBitmap(result.cols(), result.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(result, shown);
            invalidate();
        }
        rgba.release();
        gray.release();
        handler.postDelayed(nextFrame, FRAME_DELAY_MS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shown != null) {
            canvas.drawBitmap(shown, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
