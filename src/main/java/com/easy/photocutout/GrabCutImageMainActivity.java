/*
 * Lets the user cut a subject out of a picture in one of two modes and passes the cut-out bitmap
 * to EraseTouchActivity through BitmapHolder. The picture comes from the Uri in the "path" extra,
 * and the image view, palette and their container are resized to its aspect ratio. In manual mode
 * the user paints on PaletteView, and onMaskChanged keeps the latest mask, which is scaled to the
 * source size and composited on complete. In automatic mode, complete asks the crop view to save,
 * a(Uri) decodes the saved file, and GrabCutTask runs OpenCV GrabCut in the background before
 * buildCutoutBitmap turns the background transparent. onResume initialises OpenCV, and until a
 * mode button sets cutoutMode the complete button does nothing.
 */
package com.easy.photocutout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.easy.photocutout.uitl.BitmapHolder;
import com.easy.photocutout.uitl.BitmapScaler;
import com.easy.photocutout.uitl.UriUtils;
import com.easy.photocutout.view.MagnifierView;
import com.easy.photocutout.view.PaletteView;
import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.a.d;
import com.vondear.rxtools.RxDeviceTool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public class GrabCutImageMainActivity extends GHBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CropIwaView.c, CropIwaView.d,PaletteView.Callback {
    private static final String TAG = GrabCutImageMainActivity.class.getSimpleName();

    private ImageView showImageView;
    private ImageView previousStepView;
    private ImageView nextStepView;
    private ImageView backView;
    private ImageView completeView;
    private SeekBar penSizeSeekBar;
    private CropIwaView cropView;

    private Bitmap sourceBitmap;
    /**
     * Bitmap decoded from the saved crop file in a(Uri); GrabCutTask overwrites it with a rescaled
     * copy and sizes its output from that copy.
     */
    private Bitmap decodedBitmap;
    private Bitmap resultBitmap;
    /**
     * Latest mask reported by the palette; it stays null until the palette reports one, and the
     * complete button checks for that in manual mode.
     */
    private Bitmap maskBitmap;

    private PaletteView paletteView;
    private MagnifierView magnifierView;

    private String imagePath;
    private RelativeLayout paletteLayout;
    private ViewGroup bannerContainer;

    private Button helpButton;
    private Button automaticButton;
    private Button manualButton;

    private int viewWidth;
    private int viewHeight;

    /**
     * 0 means no mode has been picked, 1 automatic, 2 manual; it decides what the complete button
     * does.
     */
    private int cutoutMode = 0;

    /**
     * Starting pen width, also used as the seek bar's first progress on a 0 to 100 scale.
     */
    private float penSize = 20;

    /**
     * OpenCV库加载并初始化成功后的回调函数
     */
    private BaseLoaderCallback openCvLoaderCallback = new BaseLoaderCallback(this) {
        // A success status needs no extra work here; any other status goes to the base class's
        // handling.
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    @Override
    protected ViewGroup getBannerContainer() {
        // The container is looked up once and cached for later calls.
        if (bannerContainer == null) {
            bannerContainer = (ViewGroup) this.findViewById(R.id.banner_view_container);
        }
        return bannerContainer;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_cut_image_main);
        // If the image cannot be read the activity finishes, though initButtons below still runs
        // in that case.
        try {
            initViews();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
        initButtons();
    }

    private void initViews() throws IOException {
        showImageView = (ImageView) findViewById(R.id.showImageId);
        cropView = (CropIwaView) findViewById(R.id.crop_viewID);
        previousStepView = (ImageView) findViewById(R.id.kou_tu_shangyibuID);
        nextStepView = (ImageView) findViewById(R.id.kou_tu_xiayibuID);

        imagePath = getIntent().getStringExtra("path");
        Log.e(TAG, "" + ((Uri) getIntent().getParcelableExtra("path")).getPath());
        // Reads the full-resolution bitmap from the Uri extra; every later size calculation is
        // based on this bitmap.
        sourceBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), getIntent().getParcelableExtra("path"));
        paletteLayout = (RelativeLayout) findViewById(R.id.PaletteLinearLayoutId);
        paletteView = (PaletteView) findViewById(R.id.palette);
        backView = (ImageView) findViewById(R.id.back_buttonID);
        completeView = (ImageView) findViewById(R.id.completeID);
        penSizeSeekBar = (SeekBar) findViewById(R.id.seekBarID);
        penSizeSeekBar.setMax(100);
        // With a maximum of 100, the starting pen size of 20 puts the thumb at one fifth of the
        // bar.
        penSizeSeekBar.setProgress((int) penSize);
        penSizeSeekBar.setVisibility(View.INVISIBLE);

        backView.setOnClickListener(this);
        completeView.setOnClickListener(this);
        cropView.setCropSaveCompleteListener(this);
        cropView.setErrorListener(this);

        int bw = sourceBitmap.getWidth();
        int bh = sourceBitmap.getHeight();
        // Landscape image: it fills the screen width and the height follows the ratio, e.g.
        // 4000x3000 on a 1080-wide screen gives 1080/4000*3000 = 810.
        if (bw > bh) {
            viewWidth = RxDeviceTool.getScreenWidth(this);
            viewHeight = (int) ((viewWidth / (float) bw) * bh);
            ViewGroup.LayoutParams layoutParams = paletteLayout.getLayoutParams();
            layoutParams.height = viewHeight;
            layoutParams.width = viewWidth;
            paletteLayout.setLayoutParams(layoutParams);

            layoutParams = showImageView.getLayoutParams();
            layoutParams.height = viewHeight;
            layoutParams.width = viewWidth;
            showImageView.setLayoutParams(layoutParams);

            layoutParams = paletteView.getLayoutParams();
            layoutParams.height = viewHeight;
            layoutParams.width = viewWidth;
            paletteView.setLayoutParams(layoutParams);
        } else {
            // Portrait or square image: the height comes from the image view's laid-out height, so
            // this is posted to run after layout; e.g. 3000x4000 with a 1600 height gives
            // 1600/4000*3000 = 1200 wide.
            showImageView.post(new Runnable() {
                @Override
                public void run() {
                    int bw = sourceBitmap.getWidth();
                    int bh = sourceBitmap.getHeight();
                    viewHeight = showImageView.getHeight();
                    viewWidth = (int) ((viewHeight / (float) bh) * bw);
                    ViewGroup.LayoutParams layoutParams = paletteLayout.getLayoutParams();
                    layoutParams.height = viewHeight;
                    layoutParams.width = viewWidth;
                    paletteLayout.setLayoutParams(layoutParams);

                    layoutParams = showImageView.getLayoutParams();
                    layoutParams.height = viewHeight;
                    layoutParams.width = viewWidth;
                    showImageView.setLayoutParams(layoutParams);

                    layoutParams = paletteView.getLayoutParams();
                    layoutParams.height = viewHeight;
                    layoutParams.width = viewWidth;
                    paletteView.setLayoutParams(layoutParams);
                }
            });

        }
        showImageView.setImageBitmap(sourceBitmap);
        showImageView.setBackgroundColor(Color.WHITE);
    }

    private void initButtons() {
        helpButton = (Button) findViewById(R.id.helpBtnID);
        automaticButton = (Button) findViewById(R.id.automaticCutoutID);
        manualButton = (Button) findViewById(R.id.manualCutoutID);

        helpButton.setOnClickListener(this);
        automaticButton.setOnClickListener(this);
        manualButton.setOnClickListener(this);
    }

    /**
     * Shows the palette instead of the crop view and sets up a red pen at the current size. Undo
     * and redo stay disabled until onUndoRedoStatusChanged reports history. Each call creates a
     * new magnifier.
     */
    private void enterManualMode() {
        paletteView.setVisibility(View.VISIBLE);
        cropView.setVisibility(View.INVISIBLE);
        paletteView.setCallback(this);
        paletteView.setMode(PaletteView.Mode.DRAW);
        paletteView.setPenRawSize(penSize);
        paletteView.setPenColor(Color.RED);

        magnifierView = new MagnifierView(this, paletteLayout);
        previousStepView.setEnabled(false);
        nextStepView.setEnabled(false);
        previousStepView.setOnClickListener(this);
        nextStepView.setOnClickListener(this);

        //设置比例
        int bw = sourceBitmap.getWidth();
        int bh = sourceBitmap.getHeight();
        if (bw > bh) {
            viewWidth = RxDeviceTool.getScreenWidth(this);
            viewHeight = (int) ((viewWidth / (float) bw) * bh);

        } else {
            // Reads the view's current height directly without posting, so the value matches the
            // layout only once the view has been laid out.
            viewHeight = showImageView.getHeight();
            viewWidth = (int) ((viewHeight / (float) bh) * bw);
        }
        ViewGroup.LayoutParams layoutParams = paletteLayout.getLayoutParams();
        layoutParams.height = viewHeight;
        layoutParams.width = viewWidth;
        paletteLayout.setLayoutParams(layoutParams);

        layoutParams = showImageView.getLayoutParams();
        layoutParams.height = viewHeight;
        layoutParams.width = viewWidth;
        showImageView.setLayoutParams(layoutParams);

        layoutParams = paletteView.getLayoutParams();
        layoutParams.height = viewHeight;
        layoutParams.width = viewWidth;
        paletteView.setLayoutParams(layoutParams);

    }

    /**
     * Keeps the two step buttons in line with the palette's undo and redo history after each
     * change.
     */
    @Override
    public void onUndoRedoStatusChanged() {
        previousStepView.setEnabled(paletteView.canUndo());
        nextStepView.setEnabled(paletteView.canRedo());
    }

    /**
     * The magnifier is placed at the touch point in paletteLayout coordinates; move and hide
     * follow it through the rest of the gesture.
     */
    @Override
    public void onTouchDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        magnifierView.show(paletteLayout, (int) x, (int) y, 50, Color.BLUE);
    }

    @Override
    public void onTouchMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        magnifierView.move(paletteLayout, (int) x, (int) y, 50, Color.BLUE);
    }

    @Override
    public void onTouchUp(MotionEvent event) {
        magnifierView.hide();
    }

    @Override
    public void onMaskChanged(Bitmap bitmap) {
        maskBitmap = bitmap;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Draws the source first, then the mask with DST_IN, which keeps each source pixel scaled by
     * the mask's alpha. For example, a mask alpha of 0 makes the pixel transparent and 255 leaves
     * it unchanged. The output takes the mask's size, so callers scale the mask to the source
     * first.
     */
    public static Bitmap applyMask(Bitmap source, Bitmap mask) {
        Bitmap resultBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(source, 0, 0, null);
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        return resultBitmap;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tries the OpenCV library bundled in the app first and falls back to asynchronous loading
        // through the manager only when it is not found.
        if (!OpenCVLoader.initDebug()) {
            Log.d("OpenCV", "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("", this, openCvLoaderCallback);
        } else {
            Log.d("OpenCV", "OpenCV library found inside package. Using it!");
            openCvLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_buttonID:
                finish();
                break;
            case R.id.kou_tu_shangyibuID:
                Log.e(TAG, "");
                paletteView.undo();
                break;
            case R.id.kou_tu_xiayibuID:
                Log.e(TAG, "");
                paletteView.redo();
                break;
            case R.id.completeID:
                // The complete button acts according to the mode picked with the automatic or
                // manual buttons.
                switch (cutoutMode) {
                    case 1:
                        showLoadingDialog(this, "大人稍等，正在努力抠图中...");
                        // The crop output is written to the app's files directory under the
                        // current time in milliseconds, so each save gets a new file name.
                        Uri croppedUri = Uri.fromFile(new File(App.getInstance().getFilesDir(), System.currentTimeMillis() + ".png"));
                        d.a activityBuilder = new d.a(croppedUri);
                        cropView.a(activityBuilder.a());
                        break;
                    case 2:
                        if (maskBitmap != null) {
                            // The palette mask is at view size, so it is stretched to the source
                            // size to line up pixel for pixel, e.g. 1080x810 up to 4000x3000.
                            Bitmap scaledMask = Bitmap.createScaledBitmap(maskBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight(), true);
                            resultBitmap = applyMask(sourceBitmap, scaledMask);
                            BitmapHolder.setBitmap(resultBitmap);
                            startActivity(new Intent(this, EraseTouchActivity.class));
                        } else {
                            // When nothing has been painted yet, only a message is shown and no
                            // activity starts.
                            com.vondear.rxtools.view.e.a(this, "请选择需要抠出的图片", true);
                        }
                        break;
                    default:
                        break;
                }

                break;
            case R.id.helpBtnID:
                final com.vondear.rxtools.view.dialog.c dialog = new com.vondear.rxtools.view.dialog.c(this);
                dialog.a().setText("");
                dialog.c().setText("温馨提示:自动抠图因为每张图的色彩关系，抠图效果或许会有些许误差，为了达到最佳效果，建议您使用手动抠图。" +
                        "\n1.自动抠图时为了保证图片清晰度并未对图片进行压缩，因此自动抠图在图片内存过大时抠图时间会比较长。" +
                        "\n2.手动抠图是依据您涂抹的位置进行抠图，可以点击正上面的前进后退按钮进行撤销和前进。");
                dialog.b().setText("");
                dialog.b().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
                break;
            // Automatic mode loads the original Uri into the crop view and hides the palette, the
            // seek bar and the undo and redo buttons.
            case R.id.automaticCutoutID:
                cutoutMode = 1;
                automaticButton.setEnabled(false);
                manualButton.setEnabled(true);
                final Uri imageUri = getIntent().getParcelableExtra("path");
                cropView.setImageUri(imageUri);
                cropView.a().b(true).a(com.steelkiwi.cropiwa.a_2.a).o();
                cropView.b().a(0.001F).b(2.0F).h();
                penSizeSeekBar.setVisibility(View.INVISIBLE);
                cropView.setVisibility(View.VISIBLE);
                paletteView.setVisibility(View.INVISIBLE);
                previousStepView.setVisibility(View.INVISIBLE);
                nextStepView.setVisibility(View.INVISIBLE);
                break;
            case R.id.manualCutoutID:
                cutoutMode = 2;
                penSizeSeekBar.setVisibility(View.VISIBLE);
                Log.e(TAG, "onClick:点击手动抠图按钮");
                manualButton.setEnabled(false);
                automaticButton.setEnabled(true);
                enterManualMode();
                previousStepView.setVisibility(View.VISIBLE);
                nextStepView.setVisibility(View.VISIBLE);
                // The seek bar listener is registered only once manual mode is entered; until
                // then, moving the bar changes nothing.
                penSizeSeekBar.setOnSeekBarChangeListener(this);
                break;
            default:
                break;
        }
    }

    /**
     * 根据GrabCut算法得到的结果图生成透明背景图
     */
    private static Bitmap buildCutoutBitmap(Bitmap original) {
        // Builds an RGBA image whose alpha comes from brightness. Pixels zeroed by GrabCut become
        // transparent and the rest become fully opaque.
        Mat originalMat = new Mat(original.getWidth(), original.getHeight(), CvType.CV_8UC4);
        Utils.bitmapToMat(original, originalMat);
        Mat opaqueMat = new Mat(original.getWidth(), original.getHeight(), CvType.CV_8UC4);

        //图像预处理
        Mat greyMat = new Mat(original.getWidth(), original.getHeight(), CvType.CV_8UC4);
        Mat bianEdge = new Mat(original.getWidth(), original.getHeight(), CvType.CV_8UC4);
        // Grayscale and then a threshold of 0.1, so a gray value of 0 maps to 0 and any value of 1
        // or more maps to 255; this becomes the alpha channel.
        Imgproc.cvtColor(originalMat, greyMat, Imgproc.COLOR_BGR2GRAY);
        Imgproc.threshold(greyMat, bianEdge, 0.1,255, Imgproc.THRESH_BINARY);


        // The first three channels are kept as they are, and the fourth is replaced by the
        // threshold result in the merge below.
        List<Mat> originalMatList = new ArrayList<>(3);
        Core.split(originalMat, originalMatList);

        List<Mat> opaqueMatList = new ArrayList<>(4);
        //通道合并
        opaqueMatList.add(originalMatList.get(0));
        opaqueMatList.add(originalMatList.get(1));
        opaqueMatList.add(originalMatList.get(2));
        opaqueMatList.add(bianEdge);

        Core.merge(opaqueMatList, opaqueMat);

        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(opaqueMat, result);
        return result;
    }

    @Override
    public void a(Uri bitmapUri) {
        Log.e("bitmapUri-->", "" + bitmapUri.getPath());
        String bitmapPath = UriUtils.getPath(this, bitmapUri);
        decodedBitmap = BitmapFactory.decodeFile(bitmapPath);
        new GrabCutTask().execute(new Integer[0]);
    }

    @Override
    public void a(Throwable e) {
        Log.e("bitmapUri-->", "onError:" + e.toString());
        hideLoadingDialog();
    }

    /**
     * Runs GrabCut off the UI thread in processImage, then applies the result on the UI thread.
     * imageMat and resultMat carry the data between the two steps, and decodedBitmap and
     * resultBitmap are shared with the activity.
     */
    private class GrabCutTask extends AsyncTask {
        Mat imageMat;
        Mat resultMat;

        @Override
        protected Object doInBackground(Object[] params) {
            return processImage((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyResult((Integer) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Integer processImage(Integer... params) {
            imageMat = new Mat();

            // The bitmap is rescaled by BitmapScaler with a factor of 0.5f and stored back, so
            // applyResult sizes its output from the same bitmap that resultMat came from.
            decodedBitmap = BitmapScaler.scale(decodedBitmap, 0.5f);
            Bitmap bitmap = Bitmap.createScaledBitmap(decodedBitmap, decodedBitmap.getWidth(), decodedBitmap.getHeight(), true);

            Utils.bitmapToMat(bitmap, imageMat);
            // GrabCut needs a three-channel 8-bit image, so the alpha channel is dropped.
            Imgproc.cvtColor(imageMat, imageMat, Imgproc.COLOR_RGBA2RGB);

            Mat mask = new Mat();
            //bgdModel是背景模型，在做grabcut时使用，不能修改内容
            Mat bgdModel = new Mat();
            //fgdModel是前景模型，在做grabcut时使用，不能修改内容
            Mat fgdModel = new Mat();
            // The rectangle is inset by one pixel; GrabCut treats everything outside it as
            // definite background. For example, a 1000x750 bitmap gives corners (1,1) and
            // (999,749).
            Rect bounding_box = new Rect(new Point(1, 1), new Point(decodedBitmap.getWidth() - 1, decodedBitmap.getHeight() - 1));

            //grabCut的掩膜GC_PR_FGD表示输入的可能的前景图，计算时会根据颜色的不同区分前景和背景
            Mat probableForeground = new Mat(1, 1, CvType.CV_8UC1, new Scalar(Imgproc.GC_PR_FGD));

            //使用grabCut需要至少执行一次，这些参数的意义可以参考OpenCV的官方文档
            Imgproc.grabCut(imageMat, mask, bounding_box, bgdModel, fgdModel, 1, Imgproc.GC_INIT_WITH_RECT);
            // With rectangle initialisation, pixels inside the rectangle are labelled probable
            // background or probable foreground. Comparing against GC_PR_FGD turns the mask into
            // 255 for foreground and 0 everywhere else.
            Core.compare(mask, probableForeground, mask, Core.CMP_EQ);

            // Starts all zero and receives image pixels only where the mask is 255, so the
            // background stays black for buildCutoutBitmap to turn transparent.
            resultMat = new Mat(imageMat.size(), CvType.CV_8UC1, new Scalar(0, 0, 0));
            imageMat.copyTo(resultMat, mask);

            // The returned value is fixed and applyResult does not use it.
            return 0;
        }

        /**
         * Runs on the UI thread: converts resultMat to a bitmap the size of decodedBitmap, stores
         * the transparent cutout in BitmapHolder, hides the dialog and opens the eraser screen.
         */
        protected void applyResult(Integer result) {
            super.onPostExecute(result);
            resultBitmap = Bitmap.createBitmap(decodedBitmap.getWidth(), decodedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(resultMat, resultBitmap);
            BitmapHolder.setBitmap(buildCutoutBitmap(resultBitmap));
            hideLoadingDialog();

            Intent intent = new Intent(GrabCutImageMainActivity.this, EraseTouchActivity.class);
            startActivity(intent);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The pen size is applied only when the finger leaves the bar, since onProgressChanged
        // does nothing; the value can be anywhere from 0 to 100.
        paletteView.setPenRawSize(seekBar.getProgress());
    }
}
