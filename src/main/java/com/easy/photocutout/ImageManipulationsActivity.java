/*
 * Live camera preview that applies one of eight OpenCV effects to every frame, chosen from the
 * options menu. onResume initialises OpenCV, either from the bundled library or through the
 * manager. The loader callback enables the camera view only on success. onCameraViewStarted then
 * allocates the reusable matrices, colours and sepia matrix that onCameraFrame uses. The chosen
 * effect is held in the static currentEffect and read on each frame. Most effects rewrite the
 * central three-quarter region of the RGBA frame in place through a submat, and then the whole
 * frame is returned for display.
 */
package com.easy.photocutout;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import java.util.Arrays;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfInt;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ImageManipulationsActivity extends Activity implements CameraBridgeViewBase.CvCameraViewListener2 {
    private Mat histogramMask, intermediateMat;
    /**
     * Number of histogram bins, and of bars drawn per histogram. It also sizes bandValues, and
     * hueColors has exactly this many entries.
     */
    private int barCount = 25;
    private MatOfInt[] histogramChannels;
    private MatOfInt histogramBins;
    private MatOfFloat histogramRange;
    private Scalar[] rgbColors, hueColors;
    private Scalar whiteColor;
    private Point lineStart, lineEnd;
    private float[] bandValues;
    private Size filterSize;
    private Mat colorMatrix;
    private MenuItem previewRgbaItem;
    private MenuItem histogramsItem;
    private MenuItem cannyItem;
    private MenuItem sepiaItem;
    private MenuItem sobelItem;
    private MenuItem zoomItem;
    private MenuItem pixelizeItem;
    private MenuItem posterizeItem;
    /**
     * Static, so its value persists across activity recreation within the process. 0 leaves the
     * preview unchanged, and 1 to 7 map to the menu items in onOptionsItemSelected.
     */
    public static int currentEffect = 0;
    private CameraBridgeViewBase cameraView;

    public ImageManipulationsActivity() {
        Log.i("OCVSample::Activity", "Instantiated new " + this.getClass());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("OCVSample::Activity", "called onCreate");
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the preview is running.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.image_manipulations_surface_view);
        this.cameraView = this.findViewById(R.id.image_manipulations_activity_surface_view);
        this.cameraView.setVisibility(View.VISIBLE);
        this.cameraView.setCvCameraViewListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(this.cameraView != null) {
            // Stops the camera while paused; onResume enables it again through loaderCallback.
            this.cameraView.disableView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initDebug succeeds when the native library ships inside the app, and the callback is
        // then invoked directly with SUCCESS. Otherwise initAsync goes through the OpenCV Manager
        // and calls loaderCallback later.
        if(!OpenCVLoader.initDebug()) {
            Log.d("OCVSample::Activity", "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("", this, this.loaderCallback);
        } else {
            Log.d("OCVSample::Activity", "OpenCV library found inside package. Using it!");
            this.loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(this.cameraView != null) {
            this.cameraView.disableView();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i("OCVSample::Activity", "called onCreateOptionsMenu");
        this.previewRgbaItem = menu.add("Preview RGBA");
        this.histogramsItem = menu.add("Histograms");
        this.cannyItem = menu.add("Canny");
        this.sepiaItem = menu.add("Sepia");
        this.sobelItem = menu.add("Sobel");
        this.zoomItem = menu.add("Zoom");
        this.pixelizeItem = menu.add("Pixelize");
        this.posterizeItem = menu.add("Posterize");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("OCVSample::Activity", "called onOptionsItemSelected; selected item: " + item);
        // Items are matched by reference to the fields stored in onCreateOptionsMenu. An unmatched
        // item leaves currentEffect unchanged but still reports the event as handled.
        if(item == this.previewRgbaItem) {
            currentEffect = 0;
        }

        if(item == this.histogramsItem) {
            currentEffect = 1;
        } else if(item == this.cannyItem) {
            currentEffect = 2;
        } else if(item == this.sepiaItem) {
            currentEffect = 3;
        } else if(item == this.sobelItem) {
            currentEffect = 4;
        } else if(item == this.zoomItem) {
            currentEffect = 5;
        } else if(item == this.pixelizeItem) {
            currentEffect = 6;
        } else if(item == this.posterizeItem) {
            currentEffect = 7;
        }

        return true;
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        this.intermediateMat = new Mat();
        this.filterSize = new Size();
        // Channel selectors 0, 1 and 2. On the RGBA frame they pick R, G and B; on the HSV image,
        // index 2 is value and index 0 is hue.
        this.histogramChannels = new MatOfInt[]{new MatOfInt(0), new MatOfInt(1), new MatOfInt(2)};
        this.bandValues = new float[this.barCount];
        this.histogramBins = new MatOfInt(this.barCount);
        // A range of [0, 256) with 25 bins makes each bin cover 10.24 intensity levels.
        this.histogramRange = new MatOfFloat(0.0F, 256.0F);
        this.histogramMask = new Mat();
        // One bar colour for each of the R, G and B histograms. hueColors gives one colour per hue
        // bin, indexed by bin number.
        this.rgbColors = new Scalar[]{new Scalar(200.0D, 0.0D, 0.0D, 255.0D), new Scalar(0.0D, 200.0D, 0.0D, 255.0D), new Scalar(0.0D, 0.0D, 200.0D, 255.0D)};
        this.hueColors = new Scalar[]{new Scalar(255.0D, 0.0D, 0.0D, 255.0D), new Scalar(255.0D, 60.0D, 0.0D, 255.0D), new Scalar(255.0D, 120.0D, 0.0D, 255.0D), new Scalar(255.0D, 180.0D, 0.0D, 255.0D), new Scalar(255.0D, 240.0D, 0.0D, 255.0D), new Scalar(215.0D, 213.0D, 0.0D, 255.0D), new Scalar(150.0D, 255.0D, 0.0D, 255.0D), new Scalar(85.0D, 255.0D, 0.0D, 255.0D), new Scalar(20.0D, 255.0D, 0.0D, 255.0D), new Scalar(0.0D, 255.0D, 30.0D, 255.0D), new Scalar(0.0D, 255.0D, 85.0D, 255.0D), new Scalar(0.0D, 255.0D, 150.0D, 255.0D), new Scalar(0.0D, 255.0D, 215.0D, 255.0D), new Scalar(0.0D, 234.0D, 255.0D, 255.0D), new Scalar(0.0D, 170.0D, 255.0D, 255.0D), new Scalar(0.0D, 120.0D, 255.0D, 255.0D), new Scalar(0.0D, 60.0D, 255.0D, 255.0D), new Scalar(0.0D, 0.0D, 255.0D, 255.0D), new Scalar(64.0D, 0.0D, 255.0D, 255.0D), new Scalar(120.0D, 0.0D, 255.0D, 255.0D), new Scalar(180.0D, 0.0D, 255.0D, 255.0D), new Scalar(255.0D, 0.0D, 255.0D, 255.0D), new Scalar(255.0D, 0.0D, 215.0D, 255.0D), new Scalar(255.0D, 0.0D, 85.0D, 255.0D), new Scalar(255.0D, 0.0D, 0.0D, 255.0D)};
        this.whiteColor = Scalar.all(255.0D);
        this.lineStart = new Point();
        this.lineEnd = new Point();
        // Core.transform multiplies each RGBA pixel by this 4x4 matrix. A grey pixel (100,100,100)
        // becomes about (135.1, 120.3, 93.7), and the last row passes alpha through unchanged.
        this.colorMatrix = new Mat(4, 4, CvType.CV_32F);
        this.colorMatrix.put(0, 0, 0.189f, 0.769f, 0.393f, 0f);
        this.colorMatrix.put(1, 0, 0.168f, 0.686f, 0.349f, 0f);
        this.colorMatrix.put(2, 0, 0.131f, 0.534f, 0.272f, 0f);
        this.colorMatrix.put(3, 0, 0.0D, 0.0D, 0.0D, 1.0D);
    }

    @Override
    public void onCameraViewStopped() {
        if(this.intermediateMat != null) {
            this.intermediateMat.release();
        }

        this.intermediateMat = null;
    }

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        // Effects draw straight into this Mat, either directly or through submats that share its
        // pixels, and it is the Mat returned for display.
        Mat frame = inputFrame.rgba();
        Size size = frame.size();
        int rows = (int)size.height;
        int cols = (int)size.width;
        // Central region, inset by 1/8 on each side and spanning 3/4. For 640x480 that is left=80,
        // top=60, width=480, height=360.
        int left = cols / 8;
        int top = rows / 8;
        int width = cols * 3 / 4;
        int height = rows * 3 / 4;
        Mat ret;
        switch(currentEffect) {
            case 1:
                ret = new Mat();
                // The width is split into 35-slot groups (25 bars plus a 10-slot gap), and each
                // slot gets a fifth of the group. At 640 px this gives 640/35/5 ≈ 3.66, so 3; wide
                // frames are capped at 5.
                int barWidth = (int)(size.width / (this.barCount + 10) / 5.0D);
                if(barWidth > 5) {
                    barWidth = 5;
                }

                // Centres five histograms of 25 bars plus four 10-slot gaps, 165 slots in all. At
                // 640 px with barWidth 3 this gives (640-495)/2 = 72.
                int offset = (int)((size.width - (this.barCount * 5 + 40) * barWidth) / 2.0D);

                int n;
                for(int channel = 0; channel < 3; ++channel) {
                    Imgproc.calcHist(Arrays.asList(frame), this.histogramChannels[channel], this.histogramMask, ret, this.histogramBins, this.histogramRange);
                    // NORM_INF scaling makes the tallest bin equal half the frame height, so bars
                    // never rise above the lower half.
                    Core.normalize(ret, ret, size.height / 2.0D, 0.0D, Core.NORM_INF);
                    ret.get(0, 0, this.bandValues);

                    for(int k = 0; k < this.barCount; ++k) {
                        // Group index times 35 slots, plus the bin index, gives the bar's x. Each
                        // vertical line starts at the bottom row, and the extra 2 px keep empty
                        // bins visible.
                        this.lineStart.x = this.lineEnd.x = offset + barWidth * (channel * (this.barCount + 10) + k);
                        this.lineStart.y = size.height - 1.0D;
                        this.lineEnd.y = this.lineStart.y - 2.0D - (int)this.bandValues[k];
                        Imgproc.line(frame, this.lineStart, this.lineEnd, this.rgbColors[channel], barWidth);
                    }
                }

                // HSV_FULL maps hue to 0–255 instead of 0–179, so the same 0–256 range fits all
                // three HSV channels.
                Imgproc.cvtColor(frame, this.intermediateMat, Imgproc.COLOR_RGB2HSV_FULL);
                // The value channel is drawn white in slot group 3; the hue histogram follows in
                // group 4, coloured bin by bin.
                Imgproc.calcHist(Arrays.asList(this.intermediateMat), this.histogramChannels[2], this.histogramMask, ret, this.histogramBins, this.histogramRange);
                Core.normalize(ret, ret, size.height / 2.0D, 0.0D, Core.NORM_INF);
                ret.get(0, 0, this.bandValues);

                for(n = 0; n < this.barCount; ++n) {
                    this.lineStart.x = this.lineEnd.x = offset + barWidth * ((this.barCount + 10) * 3 + n);
                    this.lineStart.y = size.height - 1.0D;
                    this.lineEnd.y = this.lineStart.y - 2.0D - (int)this.bandValues[n];
                    Imgproc.line(frame, this.lineStart, this.lineEnd, this.whiteColor, barWidth);
                }

                Imgproc.calcHist(Arrays.asList(this.intermediateMat), this.histogramChannels[0], this.histogramMask, ret, this.histogramBins, this.histogramRange);
                Core.normalize(ret, ret, size.height / 2.0D, 0.0D, Core.NORM_INF);
                ret.get(0, 0, this.bandValues);

                for(n = 0; n < this.barCount; ++n) {
                    this.lineStart.x = this.lineEnd.x = offset + barWidth * ((this.barCount + 10) * 4 + n);
                    this.lineStart.y = size.height - 1.0D;
                    this.lineEnd.y = this.lineStart.y - 2.0D - (int)this.bandValues[n];
                    Imgproc.line(frame, this.lineStart, this.lineEnd, this.hueColors[n], barWidth);
                }
                ret.release();
                break;
            case 2:
                ret = frame.submat(top, top + height, left, left + width);
                // Canny with thresholds 80/90 on the central region, converted back to RGBA into
                // the same submat, so the centre shows white edges on black.
                Imgproc.Canny(ret, this.intermediateMat, 80.0D, 90.0D);
                Imgproc.cvtColor(this.intermediateMat, ret, Imgproc.COLOR_GRAY2RGBA, 4);
                ret.release();
                break;
            case 3:
                ret = frame.submat(top, top + height, left, left + width);
                // Applies the sepia matrix in place to the central region only.
                Core.transform(ret, ret, this.colorMatrix);
                ret.release();
                break;
            case 4:
                // Sobel takes the combined first x and y derivatives of the grey region. Scaling
                // by 10 with saturation boosts faint gradients, and the result is written as RGBA
                // into the matching region of the colour frame.
                ret = inputFrame.gray().submat(top, top + height, left, left + width);
                Mat rgbaRegion = frame.submat(top, top + height, left, left + width);
                Imgproc.Sobel(ret, this.intermediateMat, CvType.CV_8U, 1, 1);
                Core.convertScaleAbs(this.intermediateMat, this.intermediateMat, 10.0D, 0.0D);
                Imgproc.cvtColor(this.intermediateMat, rgbaRegion, Imgproc.COLOR_GRAY2RGBA, 4);
                ret.release();
                rgbaRegion.release();
                break;
            case 5:
                // For 640x480, the corner spans rows 0–192 and cols 0–256, and the window spans
                // rows 197–283 and cols 263–377. The two never overlap, and the window is
                // magnified about 2.2x.
                Mat zoomCorner = frame.submat(0, rows / 2 - rows / 10, 0, cols / 2 - cols / 10);
                Mat zoomWindow = frame.submat(rows / 2 - 9 * rows / 100, rows / 2 + 9 * rows / 100, cols / 2 - 9 * cols / 100, cols / 2 + 9 * cols / 100);
                Imgproc.resize(zoomWindow, zoomCorner, zoomCorner.size());
                size = zoomWindow.size();
                // The red border is drawn after the copy, so it appears around the source area but
                // not inside the enlarged corner.
                Imgproc.rectangle(zoomWindow, new Point(1.0D, 1.0D), new Point(size.width - 2.0D, size.height - 2.0D), new Scalar(255.0D, 0.0D, 0.0D, 255.0D), 2);
                zoomCorner.release();
                zoomWindow.release();
                break;
            case 6:
                ret = frame.submat(top, top + height, left, left + width);
                // filterSize is empty, so resize uses the 0.1 factors; a 480x360 region shrinks to
                // 48x36. Nearest-neighbour upscaling back then yields blocks of about 10 px.
                Imgproc.resize(ret, this.intermediateMat, this.filterSize, 0.1D, 0.1D, Imgproc.INTER_NEAREST);
                Imgproc.resize(this.intermediateMat, ret, ret.size(), 0.0D, 0.0D, Imgproc.INTER_NEAREST);
                ret.release();
                break;
            case 7:
                ret = frame.submat(top, top + height, left, left + width);
                Imgproc.Canny(ret, this.intermediateMat, 80.0D, 90.0D);
                // Edges are painted black through the Canny mask. Scaling by 1/16 and back by 16
                // then quantises each channel to multiples of 16, so 100 becomes 6 and then 96.
                ret.setTo(new Scalar(0.0D, 0.0D, 0.0D, 255.0D), this.intermediateMat);
                Core.convertScaleAbs(ret, this.intermediateMat, 0.0625D, 0.0D);
                Core.convertScaleAbs(this.intermediateMat, ret, 16.0D, 0.0D);
                ret.release();
        }

        return frame;
    }

    /**
     * Enables the camera view only after OpenCV reports SUCCESS, so onCameraViewStarted and
     * onCameraFrame never run without the library. Other statuses go to BaseLoaderCallback's
     * default handling.
     */
    private BaseLoaderCallback loaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch(status) {
                case LoaderCallbackInterface.SUCCESS:
                    Log.i("OCVSample::Activity", "OpenCV loaded successfully");
                    ImageManipulationsActivity.this.cameraView.enableView();
                    break;
                default:
                    super.onManagerConnected(status);
            }
        }
    };
}
