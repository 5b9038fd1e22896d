/*
 * Lets the user erase parts of a cut-out image handed over through BitmapHolder, place it over a
 * background chosen from bundled frames, the camera or the gallery, and save the result as a PNG.
 * Erase touches flow through StrokeTouchListener into beginStroke, extendStroke and
 * drawStrokeSegment, which paint transparent strokes into strokeBitmap through strokeCanvas.
 * commitStroke moves each finished path into a bounded undo list, and redrawStrokes rebuilds
 * strokeBitmap from editableBitmap plus the remaining paths. bindViews must run before
 * resetCanvas, because resetCanvas reads the canvas size and views it sets up. Saving goes through
 * SaveTask with buildResultBitmap, or captures the whole container on a worker thread and reports
 * back through the handler.
 */
package com.easy.photocutout;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.almeros.android.multitouch.MoveGestureDetector;
import com.almeros.android.multitouch.RotateGestureDetector;
import com.almeros.android.multitouch.ShoveGestureDetector;
import com.easy.photocutout.uitl.BitmapHolder;
import com.easy.photocutout.uitl.BitmapScaler;
import com.easy.photocutout.uitl.BrushImageView;
import com.easy.photocutout.uitl.CameraConfig;
import com.easy.photocutout.uitl.DialogUtils;
import com.easy.photocutout.uitl.Fruit;
import com.easy.photocutout.uitl.FruitAdapter;
import com.easy.photocutout.uitl.TouchImageView;
import com.easy.photocutout.uitl.UriUtils;
import com.vondear.rxtools.RxDeviceTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EraseTouchActivity extends GHBaseActivity implements OnTouchListener, EasyPermissions.PermissionCallbacks {
    /**
     * Static because the static saveBitmapToFile writes it; the handler and SaveTask read it after
     * a save to pass the file path on, and onDestroy clears it.
     */
    private static String savedImagePath;
    private RelativeLayout templateContainer;
    private LinearLayout topBar;
    private ImageView redoButton;
    private ImageView undoButton;
    private ImageView doneButton;
    private SeekBar offsetSeekBar;
    private SeekBar widthSeekBar;
    private TouchImageView drawingView;
    private BrushImageView brushView;
    // true when the working bitmap is a scaled-down copy of the source
    private boolean hasScaledCanvas;
    // measured height of the template container
    private int containerHeight;
    /**
     * Intrinsic size of the source drawable; together with imageScale it gives the half-size used
     * to centre imageMatrix.
     */
    private int imageHeight;
    private int imageWidth;
    /**
     * The gesture listeners below only update imageScale, imageRotation and imageAlpha; onTouch
     * turns those values back into imageMatrix and the view alpha.
     */
    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;
    private MoveGestureDetector dragDetector;
    private ShoveGestureDetector alphaDetector;
    private int screenWidth;
    private int screenHeight;
    private LinearLayout brushSizeContainer;
    /**
     * Last decoded background (bundled frame, gallery file or camera photo) before it is scaled
     * for display.
     */
    private Bitmap pickedBitmap;
    private ImageView backgroundImage;
    private RecyclerView templateRecycler;
    /**
     * Shown by the done button and dismissed by the handler or by SaveTask.onSaveComplete,
     * whichever save path runs.
     */
    private Dialog progressDialog;
    private ViewGroup bannerContainer;
    /**
     * Output target handed to the camera; kept in the instance state so onActivityResult can still
     * find the photo if the activity is recreated while the camera is open.
     */
    private Uri cameraImageUri;
    /**
     * Half-size copy of a gallery or camera background; it is what backgroundImage displays and
     * onDestroy recycles it.
     */
    private Bitmap scaledSourceBitmap;
    // true when the erase gesture has used the maximum number of steps
    private boolean strokeLimitReached;
    // tracks whether the current erase stroke has reached inside the bitmap bounds
    private boolean strokeInsideBounds;
    // tracks how many erase steps have been made in the current gesture
    private int strokeStepCount;
    // width of the current erase stroke (in image-space pixels)
    private int brushWidthPx;
    // canvas dimensions (fit within screen)
    private int canvasWidth;
    private int canvasHeight;
    // touch coordinates
    private float touchX;
    private float touchY;
    // the painting bitmap (erase strokes drawn here as transparent)
    private Bitmap strokeBitmap;
    // base copy of the working bitmap; strokes dropped from the undo history are burned in here
    private Bitmap editableBitmap;
    // the source image to cut out
    private Bitmap sourceBitmap;
    // the bitmap to erase on (either the source or a scaled-down copy of it)
    private Bitmap workingBitmap;
    /**
     * Final cut-out that SaveTask writes; filled by buildResultBitmap just before the task starts.
     */
    private Bitmap resultBitmap;
    /**
     * Draws into strokeBitmap; set to null while resetCanvas swaps bitmaps and recreated right
     * after.
     */
    private Canvas strokeCanvas;
    //display screen size
    private Point screenSize;
    // The current drawn path that the user interacts with
    private Path currentPath;
    //maximum modification steps for a stroke
    private int maxStrokeSteps = 20;
    //render erase strokes offset from the brush
    private int brushOffset = 250;
    //maximum number of strokes kept for undo
    private int maxHistory = 10;
    //the size of the brush
    private float brushSize = 70;

    /**
     * Rebuilt from scale, rotation and centre on every touch in onTouch, so the fields below are
     * the real state and the matrix is derived.
     */
    private Matrix imageMatrix = new Matrix();
    /**
     * Starts at 0.4 and ScaleListener keeps it between 0.1 and 10.
     */
    private float imageScale = 0.4f;
    private float imageRotation = 0;
    /**
     * Screen centre; imageMatrix places the centre of the scaled image here.
     */
    private float centerX = 0;
    private float centerY = 0;
    /**
     * Opacity for the moved image, kept between 0 and 255 by AlphaGestureListener.
     */
    private int imageAlpha = 255;
    /**
     * Thumbnail list for the picker; positions 0 and 1 open the camera and the gallery, and
     * position p from 2 on shows the frame at frameDrawableIds[p - 2].
     */
    private int[] templateDrawableIds = {
            R.drawable.beijing_paizhang,
            R.drawable.beijing_xiangce,
            R.drawable.xiao1,
            R.drawable.xiao2,
            R.drawable.xiao3,
            R.drawable.xiao4,
            R.drawable.xiao5,
            R.drawable.xiao6,
            R.drawable.xiao7,
            R.drawable.xiao8,
            R.drawable.xiao9,
            R.drawable.xiao10,
            R.drawable.xiao11,
            R.drawable.xiao12,
            R.drawable.xiao13,
            R.drawable.xiao14,
            R.drawable.xiao15,
            R.drawable.xiao16,
            R.drawable.xiao17,
            R.drawable.xiao18
    };
    /**
     * Full-size frames, 18 entries, matching the 18 thumbnails after the first two in
     * templateDrawableIds.
     */
    private int[] frameDrawableIds = {
            R.drawable.da1,
            R.drawable.da2,
            R.drawable.da3,
            R.drawable.da4,
            R.drawable.da5,
            R.drawable.da6,
            R.drawable.da7,
            R.drawable.da8,
            R.drawable.da9,
            R.drawable.da10,
            R.drawable.da11,
            R.drawable.da12,
            R.drawable.da13,
            R.drawable.da14,
            R.drawable.da15,
            R.drawable.da16,
            R.drawable.da17,
            R.drawable.da18
    };
    /**
     * Picker items; cleared and refilled each time zhutiButton is tapped, so taps do not add
     * duplicates.
     */
    private List<Fruit> templateItems = new ArrayList<Fruit>();
    /**
     * Built on the main thread when the activity is created, so the save thread can post to it and
     * the callback safely touches dialogs, toasts and activities.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 1 means the container capture was saved, 2 means saving failed.
            switch (msg.what) {
                case 1: {
                    // 关闭进度框
                    DialogUtils.dismiss(progressDialog);
                    Intent intent = new Intent(EraseTouchActivity.this, ShowAndShareActivity.class);
                    Toast.makeText(EraseTouchActivity.this, getString(R.string.production_is_done_and_saved_to_the_album), Toast.LENGTH_LONG).show();
                    // 传递参数imagePath
                    intent.putExtra("imagePath", savedImagePath);
                    startActivity(intent);
                    break;
                }
                case 2:
                    DialogUtils.dismiss(progressDialog);
                    Toast.makeText(EraseTouchActivity.this, getString(R.string.saving_failed), Toast.LENGTH_LONG).show();
                    break;
            }
            return false;
        }
    });
    // paths that can be undone
    private ArrayList<Path> undoPaths = new ArrayList<Path>();
    // paths that can be redone
    private ArrayList<Path> redoPaths = new ArrayList<Path>();
    // width of each path
    private Vector<Integer> undoWidths = new Vector<Integer>();
    // width for redoPaths
    private Vector<Integer> redoWidths = new Vector<Integer>();
    // touch state (0 = up, 1 = down, 2 = pinch)
    private int touchState = 0;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected ViewGroup getBannerContainer() {
        if (bannerContainer == null) {
            bannerContainer = findViewById(R.id.banner_view_container);
        }
        return bannerContainer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase_touch);
        // Restores the camera output URI so a photo taken before recreation can still be read in
        // onActivityResult.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        currentPath = new Path();
        // get display size
        Display display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);

        bindViews();
        // The container height is only known after layout, so it is read in a posted runnable;
        // containerHeight stays 0 until then.
        templateContainer.post(new Runnable() {
            @Override
            public void run() {
                containerHeight = templateContainer.getHeight();
                Log.e("templateBitmapHeight", "onItemClick:" + containerHeight);
            }
        });
        // retrieve image from the shared holder
        sourceBitmap = BitmapHolder.getBitmap();
        // prepare the necessary methods for erase
        resetCanvas();
        //create a circle brush pointer
        updateBrushPosition(screenSize.x / 2, screenSize.y / 2);
        // 将长和宽转换成浮点数
        centerX = (float) display.getWidth() / 2;
        centerY = (float) display.getHeight() / 2;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels; //获取屏幕的宽度
        screenHeight = dm.heightPixels;//获取屏幕的高度
        //计算图片的高和宽
        Drawable mDrawable = new BitmapDrawable(sourceBitmap);
        imageHeight = mDrawable.getIntrinsicHeight();
        imageWidth = mDrawable.getIntrinsicWidth();
        // Half the scaled image size, e.g. a 1000x800 image at scale 0.4 gives 200 and 160; on a
        // 1080x1920 screen the translate is (340, 800), which puts the image centre at (540, 960).
        float primaryMiddleX = imageWidth * imageScale / 2;
        float primaryMiddleY = imageHeight * imageScale / 2;
        imageMatrix.postScale(imageScale, imageScale);
        imageMatrix.postTranslate(centerX - primaryMiddleX, centerY
                - primaryMiddleY);

        drawingView.setImageMatrix(imageMatrix);
        // These detectors feed onTouch, which rebuilds the matrix from the values their listeners
        // change.
        scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        rotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateGestureListener());
        alphaDetector = new ShoveGestureDetector(getApplicationContext(), new AlphaGestureListener());
        // eraser, move and theme buttons
        bindButtons();
    }

    private void loadTemplates() {
        // One Fruit per thumbnail in array order, so an adapter position equals the index in
        // templateDrawableIds.
        for (int i = 0; i < templateDrawableIds.length; i++) {
            Fruit fruit = new Fruit();
            fruit.setImageResId(templateDrawableIds[i]);
            templateItems.add(fruit);
        }
    }

    //上面按钮功能
    public void bindButtons() {
        templateRecycler = findViewById(R.id.recycler_view);
        final Button xiangpiButton = (Button) findViewById(R.id.xiangpi_button);
        final Button yidongButton = (Button) findViewById(R.id.yidong_button);
        final Button zhutiButton = (Button) findViewById(R.id.zhuti_button);
        // yidongButton starts disabled because at first no erase listener is attached to
        // drawingView.
        yidongButton.setEnabled(false);
//相皮按钮
        xiangpiButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 相皮调整圆形框
                brushView.setVisibility(View.VISIBLE);
                // 相皮调整宽度偏移
                brushSizeContainer.setVisibility(View.VISIBLE);

                templateRecycler.setVisibility(View.GONE);
                // 相皮可以点击地方
                drawingView.setOnTouchListener(new StrokeTouchListener());

                xiangpiButton.setEnabled(false);
                yidongButton.setEnabled(true);
                zhutiButton.setEnabled(true);
            }
        });
        yidongButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 不相皮(为了移动图片)
                brushView.setVisibility(View.GONE);
                brushSizeContainer.setVisibility(View.GONE);

                templateRecycler.setVisibility(View.GONE);

                // 移动的时候，相皮的偏移宽度 不可用
                drawingView.setOnTouchListener(null);

                xiangpiButton.setEnabled(true);
                yidongButton.setEnabled(false);
                zhutiButton.setEnabled(true);
            }
        });
        zhutiButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 不相皮(为了选择主题)
                brushView.setVisibility(View.GONE);
                brushSizeContainer.setVisibility(View.GONE);
                // 主题的时候，相皮的偏移宽度 不可用
                drawingView.setOnTouchListener(null);

                xiangpiButton.setEnabled(true);
                yidongButton.setEnabled(true);
                // mButton选择主题项目添加数据、请求权限有相机的、相册的
                templateItems.clear();
                loadTemplates();
                //布局管理器
                LinearLayoutManager layoutManager = new LinearLayoutManager(EraseTouchActivity.this);
                //设置为横向排列
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                //设置布局管理器
                templateRecycler.setLayoutManager(layoutManager);
                //设置适配器
                FruitAdapter adapter = new FruitAdapter(templateItems);
                adapter.setOnItemClickListener(new FruitAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Positions 0 and 1 start the camera or gallery, and the chosen image
                        // comes back through onActivityResult; any other position loads a bundled
                        // frame directly.
                        if (position == 0) {
                            gotoCameraActivity();
                        } else if (position == 1) {
                            gotoPickPhotoActivity();
                        } else {
                            //调取相框背景照片，在本地
                            pickedBitmap = BitmapScaler.decodeResource(EraseTouchActivity.this, frameDrawableIds[position - 2]);
                            pickedBitmap = BitmapScaler.scale(pickedBitmap, 1.01f);
                            Log.e("templateBitmapHeight", "onItemClick:" + containerHeight);
                            int templateBitmapWidth = pickedBitmap.getWidth();
                            int templateBitmapHeight = pickedBitmap.getHeight();
                            int height = 0;
                            int width = 0;
                            // Landscape frames fill the screen width and keep their aspect ratio,
                            // e.g. a 1200x800 frame on a 1080-wide screen gives factor 0.9 and
                            // height 720.
                            if (templateBitmapWidth > templateBitmapHeight) {
                                //宽到屏幕宽度
                                width = RxDeviceTool.getScreenWidth(EraseTouchActivity.this);
                                float factor = width / (float) templateBitmapWidth;
                                //按比例计算得到模板的高度
                                height = (int) (templateBitmapHeight * factor);
                            } else {
                                //高度确定
                                height = containerHeight;
                                float factor = height / (float) templateBitmapHeight;
                                width = (int) (templateBitmapWidth * factor);
                                // If the posted runnable has not run yet, containerHeight is still
                                // 0 and the height falls back to the container's current height.
                                if (containerHeight == 0) {
                                    height = templateContainer.getHeight();
                                }
                            }
                            // Container and background get the same size, so the background fills
                            // the container and captureViewBitmap later captures exactly that
                            // area.
                            ViewGroup.LayoutParams templateContainerParams = templateContainer.getLayoutParams();
                            templateContainerParams.height = height;
                            templateContainerParams.width = width;
                            templateContainer.setLayoutParams(templateContainerParams);
                            ViewGroup.LayoutParams backgroundParams = backgroundImage.getLayoutParams();
                            backgroundParams.height = height;
                            backgroundParams.width = width;
                            backgroundImage.setLayoutParams(backgroundParams);
                            backgroundImage.setImageBitmap(pickedBitmap);
                        }
                        // The picker closes after any choice, including the camera and gallery
                        // entries whose result arrives later.
                        templateRecycler.setVisibility(View.GONE);
                        // 选择主题的时候，相皮的偏移宽度 不可用
                        brushSizeContainer.setVisibility(View.GONE);

                    }
                });
                //Adapter的点击事件监听
                templateRecycler.setAdapter(adapter);
                templateRecycler.setVisibility(View.VISIBLE);
            }
        });
    }

    //顶部按钮
    public void bindViews() {
        backgroundImage = findViewById(R.id.background_image_erase);
        brushSizeContainer = findViewById(R.id.widthcontainer);
        drawingView = findViewById(R.id.drawingImageView);
        brushView = findViewById(R.id.brushContainingView);
        topBar = findViewById(R.id.ll_top_bar);
        templateContainer = findViewById(R.id.rl_image_view_container);
        undoButton = findViewById(R.id.iv_undo);
        redoButton = findViewById(R.id.iv_redo);
        doneButton = findViewById(R.id.iv_done);
        offsetSeekBar = findViewById(R.id.sb_offset);
        widthSeekBar = findViewById(R.id.sb_width);
        // size the image container to the screen height below the top bar
        templateContainer.getLayoutParams().height = (screenSize.y - topBar.getLayoutParams().height);
        // The canvas is the screen width by the container height; createWorkingBitmap fits the
        // source into this size.
        canvasWidth = screenSize.x;
        canvasHeight = templateContainer.getLayoutParams().height;
        findViewById(R.id.back_Image_buttonID).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                undo();
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                redo();
            }
        });
        // With no background picked, only the cut-out is saved, through SaveTask. With a
        // background, the whole container is captured on a worker thread, and message 1 (saved) or
        // 2 (failed) hands back to the handler to finish.
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progressDialog = DialogUtils.show(EraseTouchActivity.this, getString(R.string.saving));
                // No background drawable means only the cut-out is saved; otherwise the whole
                // composition in the container is saved.
                if (backgroundImage.getDrawable() == null) {
                    // 保存
                    saveAndShare();
                } else {
                    // 隐藏虚线框
                    brushView.setVisibility(View.GONE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 截取模板容器
                            Bitmap bitmap = captureViewBitmap(templateContainer);
                            boolean saved = saveBitmapToFile(EraseTouchActivity.this, bitmap, null);
                            // The handler runs the outcome on the main thread, where the dialog
                            // and navigation can be handled.
                            handler.sendEmptyMessage(saved ? 1 : 2);
                        }
                    }).start();
                }
            }
        });
        // Progress 0..150 maps to brushSize 20..170 in BrushSizeListener, so the default brushSize
        // 70 starts at progress 50.
        widthSeekBar.setMax(150);
        widthSeekBar.setProgress((int) (brushSize - 20));
        widthSeekBar.setOnSeekBarChangeListener(new BrushSizeListener());
        // The offset bar uses the brushOffset value directly, from 0 to 350, starting at 250.
        offsetSeekBar.setMax(350);
        offsetSeekBar.setProgress(brushOffset);
        offsetSeekBar.setOnSeekBarChangeListener(new BrushOffsetListener());
    }

    //clear everything except the current, non-committed path
    public void clearAllHistory() {
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        undoPaths.clear();
        undoWidths.clear();
        redoPaths.clear();
        redoWidths.clear();
    }

    /**
     * Called when a new stroke starts after undo, because the undone strokes can no longer be
     * redone on top of the new one.
     */
    public void clearRedoHistory() {
        redoButton.setEnabled(false);
        redoPaths.clear();
        redoWidths.clear();
    }

    /**
     * Moves the newest stroke and its width from the undo lists to the end of the redo lists, then
     * redrawStrokes rebuilds the image without it; e.g. 3 undo paths become 2 undo and 1 redo.
     */
    public void undo() {
        int size = undoPaths.size();
        if (size != 0) { //when there are paths remaining
            // With one path left, the list will be empty after this removal, so undo is switched
            // off.
            if (size == 1) //One left, can't be clicked on anymore
                undoButton.setEnabled(false);
            redoPaths.add(undoPaths.remove(size - 1)); //add the last path to the redoPaths list
            redoWidths.add(undoWidths.remove(size - 1));
            if (!redoButton.isEnabled()) //undo时激活
                redoButton.setEnabled(true);
            //Redraw all remaining paths
            redrawStrokes();
        }
    }

    /**
     * Mirror of undo: the newest redo stroke goes back to the end of the undo lists and the image
     * is redrawn with it.
     */
    public void redo() {
        int size = redoPaths.size();
        if (size != 0) { //when there are paths remaining
            if (size == 1)
                redoButton.setEnabled(false);
            undoPaths.add(redoPaths.remove(size - 1));
            undoWidths.add(redoWidths.remove(size - 1));
            if (!undoButton.isEnabled())
                undoButton.setEnabled(true);
            redrawStrokes();
        }
    }

    /**
     * Rebuilds all erase bitmaps from sourceBitmap and empties the undo and redo history;
     * drawingView and brushView must already be bound.
     */
    public void resetCanvas() {
        hasScaledCanvas = false;
        if (workingBitmap != null) {
            workingBitmap.recycle();
            workingBitmap = null;
        }
        if (strokeBitmap != null) {
            strokeBitmap.recycle();
            strokeBitmap = null;
        }
        strokeCanvas = null;
        // scale the source to the canvas size if needed
        workingBitmap = createWorkingBitmap();
        // base copy in ARGB_8888, used to redraw the strokes on undo/redo
        editableBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // strokeBitmap is shown in the view and the erase strokes are drawn on it
        strokeBitmap = Bitmap.createBitmap(editableBitmap.getWidth(), editableBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        strokeCanvas = new Canvas(strokeBitmap);
        strokeCanvas.drawBitmap(editableBitmap, 0, 0, null);
        // init the view
        drawingView.setImageBitmap(strokeBitmap);
        clearAllHistory(); //start with nothing in the undo/redo queues
        // 禁止平移
        drawingView.setPan(false);
        brushView.invalidate();
    }

    //scale the source down to fit the canvas; a source smaller than the canvas is used as is
    public Bitmap createWorkingBitmap() { // check that the canvas is a resonable size
        float width = sourceBitmap.getWidth();
        float height = sourceBitmap.getHeight();
        float scaleWidth;
        float scaleHeight;
        // Equal width and height take the else branch and are fitted to the height.
        if (width > height) {
            //scale to the canvas width and keep the aspect ratio
            scaleWidth = canvasWidth;
            scaleHeight = canvasWidth * height / width;
        } else {
            scaleHeight = canvasHeight;
            scaleWidth = canvasHeight * width / height;
        }
        Bitmap scaledCanvas;
        //we don't want to scale it up
        if (scaleWidth > width || scaleHeight > height) {
            scaledCanvas = sourceBitmap;
        } else { // only reach here if the bitmap is a suitable size
            scaledCanvas = Bitmap.createBitmap((int) (scaleWidth), (int) (scaleHeight), Config.ARGB_8888);
            //creating a canvas to draw on
            Canvas c = new Canvas(scaledCanvas);
            //determine the scale to be used.
            float bmOnViewScale = scaleWidth / sourceBitmap.getWidth();
            //we use a matrix here in order to scale and maintain the aspect ratio
            Matrix matrix = new Matrix();
            float iy = scaleHeight - sourceBitmap.getHeight() * bmOnViewScale;
            matrix.postTranslate(0, iy / 2);  //posttranslate to center it
            // preScale after postTranslate makes the scale apply first and the translate second
            // when points are mapped.
            matrix.preScale(bmOnViewScale, bmOnViewScale);
            Paint paint = new Paint();
            paint.setFilterBitmap(true); //keep filtering on
            c.drawBitmap(sourceBitmap, matrix, paint);
            //make sure we keep track of whether or not the scaled canvas is being used.
            hasScaledCanvas = true;
        }
        return scaledCanvas;
    }

    // stroke based on the slider values for width and offset.
    private void beginStroke(float x, float y) {
        float scale = getImageZoom();
        y -= brushOffset;
        //if we have redone things, and then started a new path, we clear the curren redo queue.
        if (redoPaths.size() > 0)
            clearRedoHistory();
        //begin our stroke from the touched x,y
        //move the stroke based on the x,y on the image view.
        PointF translate = getImageTranslation();
        int x1 = (int) ((x - translate.x) / scale);
        int y1 = (int) ((y - translate.y) / scale);   //and on current zoom
        currentPath.moveTo(x1, y1);
        //set also the width to the current brush size
        brushWidthPx = (int) (brushSize / scale);
    }

    //extend current path
    private void extendStroke(final Bitmap bitmap, float x, float y) {
        // The count stops at maxStrokeSteps; on the 20th move strokeLimitReached turns true and
        // stays true until the finger lifts or a new stroke starts.
        if (strokeStepCount < maxStrokeSteps) { //count the steps of the current stroke up to the limit
            strokeStepCount++;
            if (strokeStepCount == maxStrokeSteps)
                strokeLimitReached = true;
        }
        float scale = getImageZoom();  //brush size
        y -= brushOffset;
        PointF translate = getImageTranslation();
        int x1 = (int) ((x - translate.x) / scale); //and current image x/y pan
        int y1 = (int) ((y - translate.y) / scale);
        //mark the stroke once a point lands inside the bitmap
        if (!strokeInsideBounds) {
            // A path is only committed later if at least one point fell inside the bitmap; the
            // comparison is strict, so row and column 0 do not count.
            if (x1 > 0 && y1 > 0 && x1 < bitmap.getWidth() && y1 < bitmap.getHeight()) {
                strokeInsideBounds = true;
            }
        }
        currentPath.lineTo(x1, y1);
    }

    /**
     * Stores the finished path; e.g. with 10 paths stored, the 11th stroke first burns path 0 into
     * editableBitmap, removes it, then adds the new one, so the list stays at 10.
     */
    private void commitStroke() {
        //now save the path... and if the max item History (10) is reached, remove the "oldest" path
        if (undoPaths.size() >= maxHistory) {
            // The oldest stroke is burned in before it is removed, so redrawStrokes still shows it
            // once it leaves the list.
            applyStrokesToResult(); //apply oldest strokes to the result
            undoPaths.remove(0); //remove the oldest path and width out now we've done it
            undoWidths.remove(0);
        }
        //make sure the undo button is enabled
        if (undoPaths.size() == 0) {
            undoButton.setEnabled(true);
            redoButton.setEnabled(false);
        }
        //put the path in the undo vector and start over
        undoWidths.add(brushWidthPx);
        // The stored Path object is handed over and a fresh one is made, so later moveTo and
        // lineTo calls do not change stored strokes.
        undoPaths.add(currentPath);
        currentPath = new Path();
    }

    /**
     * Redraws the whole current path, not only the newest segment, on every move; SRC mode with a
     * transparent colour replaces pixels with full transparency, so drawing the same area twice
     * changes nothing.
     */
    private void drawStrokeSegment() {
        Paint fillPaint = new Paint();
        fillPaint.setStrokeWidth(brushWidthPx);
        fillPaint.setColor(Color.TRANSPARENT);
        fillPaint.setStyle(Style.STROKE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeJoin(Join.ROUND);
        fillPaint.setStrokeCap(Cap.ROUND);
        fillPaint.setXfermode(new PorterDuffXfermode(Mode.SRC));
        strokeCanvas.drawPath(currentPath, fillPaint);
        drawingView.invalidate();
    }

    // burn the oldest stroke into the base bitmap
    public void applyStrokesToResult() {
        Canvas permanentCanvas = new Canvas(editableBitmap);
        for (int i = 0; i < 1; i++) {
            int width = undoWidths.get(i);
            Paint pen = new Paint();
            pen.setColor(Color.TRANSPARENT);
            pen.setStyle(Style.STROKE);
            pen.setAntiAlias(true);
            pen.setStrokeJoin(Join.ROUND);
            pen.setStrokeCap(Cap.ROUND);
            pen.setXfermode(new PorterDuffXfermode(Mode.SRC));
            pen.setStrokeWidth(width);
            permanentCanvas.drawPath(
                    undoPaths.get(i), //draw the path and the width stored previously in the paths list
                    pen);
        }
    }

    /**
     * Rebuilds strokeBitmap from scratch: clear it, draw the base editableBitmap, then replay
     * every undo path in order; the unfinished currentPath is not replayed, which is how a pinch
     * discards a partly drawn stroke.
     */
    public void redrawStrokes() {
        //start by wiping the bitmap with a fully transparent brush.
        strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);  //clear the bitmap
        //afterwords, draw the bitmap.
        strokeCanvas.drawBitmap(editableBitmap, 0, 0, null);

        for (int i = 0; i < undoPaths.size(); i++) {
            int width = undoWidths.get(i);
            Paint pen = new Paint();
            pen.setColor(Color.TRANSPARENT);
            pen.setStyle(Style.STROKE);
            pen.setAntiAlias(true);
            pen.setStrokeJoin(Join.ROUND);
            pen.setStrokeCap(Cap.ROUND);
            pen.setXfermode(new PorterDuffXfermode(Mode.SRC));
            pen.setStrokeWidth(width);
            strokeCanvas.drawPath(undoPaths.get(i), pen);
        }
        drawingView.invalidate();
    }

    public void updateBrushSize() {
        // The view's radius is half of the diameter, e.g. brushSize 70 gives radius 35.
        brushView.brushRadius = brushSize / 2;
        brushView.invalidate();
    }

    public void updateBrushOffset() {
        // Moves the circle by the change in offset, e.g. from 250 to 300 moves brushY by 50, and
        // records the new offset so the next change is measured from it.
        float moveAmount = brushOffset - brushView.brushOffsetY;
        brushView.brushY += moveAmount;
        brushView.brushOffsetY = brushOffset;
        brushView.invalidate();
    }

    /**
     * Places the brush circle at the finger and refreshes its offset and radius from the current
     * settings.
     */
    public void updateBrushPosition(float x, float y) {
        //the pointer is offset to draw it on top of the image
        brushView.brushOffsetY = brushOffset;
        brushView.brushX = x;
        brushView.brushY = y;
        brushView.brushRadius = brushSize / 2;
        brushView.invalidate();
    }

    /**
     * Current zoom of drawingView; beginStroke and extendStroke divide by it to map touches to
     * bitmap pixels.
     */
    public float getImageZoom() {
        return drawingView.getCurrentZoom();
    }

    /**
     * Current pan of drawingView in screen pixels; subtracted before dividing by the zoom.
     */
    public PointF getImageTranslation() {
        return drawingView.getTransForm();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        redrawStrokes();
        if (editableBitmap != null) {
            editableBitmap.recycle();
            editableBitmap = null;
        }
        // The shared cut-out, which a small source also uses as its working bitmap, stays for the
        // screen that replaces this one on a configuration change.
        if (sourceBitmap != null && isFinishing()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        // The identity check leaves workingBitmap alone when it is the same object as a
        // sourceBitmap that was not released above.
        if (workingBitmap != null && workingBitmap != sourceBitmap) {
            workingBitmap.recycle();
            workingBitmap = null;
        }
        if (strokeBitmap != null) {
            strokeBitmap.recycle();
            strokeBitmap = null;
        }
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (scaledSourceBitmap != null) {
            scaledSourceBitmap.recycle();
            scaledSourceBitmap = null;
        }
        if (savedImagePath != null) {
            savedImagePath = null;
        }
    }

    /**
     * The result is built on the main thread before the task starts, so the background work only
     * reads resultBitmap.
     */
    private void saveAndShare() {
        buildResultBitmap();
        (new SaveTask()).execute(); //execute the save asynchronously
    }

    /**
     * Builds the full-resolution cut-out; when the erasing was done on a scaled copy, strokeBitmap
     * is turned into a mask and applied to the original source.
     */
    private void buildResultBitmap() {
        if (hasScaledCanvas) {
            //merge the erase operation that was performed on the smaller bitmap into a full sized result
            Bitmap eraseBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            Canvas eraseCanvas = new Canvas(eraseBitmap);
            //we'll create a canvas that's the right size, draw a white rectangle over the working bitmap
            Paint whiteRecPaint = new Paint();
            whiteRecPaint.setColor(Color.argb(255, 255, 255, 255));
            // Stretches strokeBitmap back to source size, e.g. 1180x1770 onto 2000x3000.
            Rect from = new Rect(0, 0, strokeBitmap.getWidth(), strokeBitmap.getHeight());
            Rect to = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            eraseCanvas.drawRect(to, whiteRecPaint); //fill with white
            //Setup paint to erase result white piece after.
            whiteRecPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            eraseCanvas.drawBitmap(strokeBitmap, from, to, whiteRecPaint);
            //the white left over marks the erased areas; cut them out of the source
            resultBitmap = null;
            resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            Canvas c = new Canvas(resultBitmap);
            c.drawBitmap(sourceBitmap, 0, 0, null);
            Paint eraserPaint = new Paint();
            // DST_OUT removes source pixels where the mask is opaque: an erased pixel has stroke
            // alpha 0, mask alpha 255 and result alpha 0, while a kept pixel has mask alpha 0 and
            // stays as in the source.
            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            //now draw the mask
            c.drawBitmap(eraseBitmap, 0, 0, eraserPaint);

            //clean up
            if (eraseBitmap != null && !eraseBitmap.isRecycled()) {
                eraseBitmap.recycle();
            }
        } else {
            //no scaling was done, copy the displayed bitmap
            resultBitmap = null;
            // Without scaling, strokeBitmap already has the source's size, so a copy is enough and
            // later edits do not touch the saved result.
            resultBitmap = strokeBitmap.copy(strokeBitmap.getConfig(), true);

        }
    }

    /**
     * Writes bmp as a PNG into a folder named after the app under external storage and returns the
     * compress result; an IOException returns false.
     */
    public static boolean saveBitmapToFile(Context context, Bitmap bmp, String url) {
        boolean result = false;
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + context.getString(R.string.app_name);
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            // mkdir creates only the last folder level.
            appDir.mkdir();
        }
        // A null or empty name becomes a 14-digit timestamp plus .png; two saves within the same
        // second get the same name and the later one overwrites the earlier.
        if (url == null || url.equals("")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            // 取系统时间
            String dateTime = dateFormat.format(new Date(
                    System.currentTimeMillis()));
            url = dateTime + ".png";
        }

        File file = new File(appDir, url);
        // Set before writing, so the path is recorded even when the write then fails.
        savedImagePath = file.getAbsolutePath();
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            boolean rec = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();
            fos.close();

            // The media scanner broadcast makes the new file show up in gallery apps.
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    uri));
            result = rec;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Renders the view into a bitmap of its current size; RGB_565 has no alpha channel, so areas
     * not covered by any content come out black, and a view with zero width or height makes
     * createBitmap throw.
     */
    public static Bitmap captureViewBitmap(ViewGroup view) {
        Bitmap result = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Config.RGB_565);
        // 所见即所得，无论view当前状态如何
        view.draw(new Canvas(result));

        return result;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        alphaDetector.onTouchEvent(event);
        //得到视图的中点
        float transX = imageWidth * imageScale / 2;
        float transY = imageHeight * imageScale / 2;
        // 重置为matrix为单位矩阵
        imageMatrix.reset();
        // 就是缩省并在最中间
        imageMatrix.postScale(imageScale, imageScale);
        // 根据视图的中点旋转
        imageMatrix.postRotate(imageRotation, transX, transY);
        // 然后再根据一中点居中
        imageMatrix.postTranslate(centerX - transX, centerY - transY);
        ImageView iv = (ImageView) v;
        iv.setImageMatrix(imageMatrix);
        iv.setAlpha(imageAlpha);
        // Returning true consumes the event so the detectors keep getting the rest of the gesture.
        return true;
    }

    /**
     * 跳转到图库
     */
    @AfterPermissionGranted(1)
    private void gotoPickPhotoActivity() {
        String[] pickPhotoPermissionList = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        if (EasyPermissions.hasPermissions(this, pickPhotoPermissionList)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");//设置类型，我这里是任意类型，任意后缀的可以这样写
            startActivityForResult(intent, 1);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.image_selection_requires_the_following_permissions) + "\n\n" + getString(R.string.access_album_permissions), 1, pickPhotoPermissionList);
        }
    }

    @AfterPermissionGranted(2)
    private void gotoCameraActivity() {
        String[] cameraPermissionList = new String[]{
                Manifest.permission.CAMERA
        };
        if (EasyPermissions.hasPermissions(this, cameraPermissionList)) {
            File imageFile = new File(CameraConfig.imagePath);
            // From Android N on, file URIs may not be passed to other apps, so a FileProvider URI
            // is used; the authority string must match the provider the app declares.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraImageUri = FileProvider.getUriForFile(this, "com.easy.photocutout.fileprovider", imageFile);
            } else {
                cameraImageUri = Uri.fromFile(imageFile);
            }
            //这里的是启动照相机的action
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            //额外的内容
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(intent, 2);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.image_selection_requires_the_following_permissions) + "\n\n" + getString(R.string.access_camera_permissions), 2, cameraPermissionList);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 2) {
            Toast.makeText(this, getString(R.string.you_have_denied_permission_to_open_the_camera), Toast.LENGTH_SHORT).show();
        } else if (requestCode == 1) {
            Toast.makeText(this, getString(R.string.you_have_denied_permission_to_open_the_album), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions so the callbacks above and the annotated retry
        // methods run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Uri originalUri = intent.getData();    //获得图片的uri
                    String path = null;
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Looks up the file path in the media store's DATA column; when no cursor
                    // comes back, UriUtils resolves the path instead.
                    Cursor cursor = this.managedQuery(originalUri, proj, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        path = cursor.getString(column_index);
                        Log.e("path", "onActivityResult:" + path);
                    } else {
                        path = UriUtils.getPath(this, originalUri);
                        Log.e("path", "4.4--onActivityResult:" + path);
                    }
                    if (path != null) {
                        pickedBitmap = BitmapFactory.decodeFile(path);
                        // The background shown is the half-size copy; pickedBitmap keeps the full
                        // decode.
                        scaledSourceBitmap = BitmapScaler.scale(pickedBitmap, 0.5f);
                        int templateBitmapWidth = scaledSourceBitmap.getWidth();
                        int templateBitmapHeight = scaledSourceBitmap.getHeight();
                        int height = 0;
                        int width = 0;
                        if (templateBitmapWidth > templateBitmapHeight) {
                            //宽到屏幕宽度
                            width = RxDeviceTool.getScreenWidth(EraseTouchActivity.this);
                            float factor = width / (float) templateBitmapWidth;
                            //按比例计算得到模板的高度
                            height = (int) (templateBitmapHeight * factor);
                        } else {
                            //高度确定
                            height = templateContainer.getHeight();
                            float factor = height / (float) templateBitmapHeight;
                            width = (int) (templateBitmapWidth * factor);
                        }
                        ViewGroup.LayoutParams templateContainerParams = templateContainer.getLayoutParams();
                        templateContainerParams.height = height;
                        templateContainerParams.width = width;
                        templateContainer.setLayoutParams(templateContainerParams);
                        ViewGroup.LayoutParams backgroundParams = backgroundImage.getLayoutParams();
                        backgroundParams.height = height;
                        backgroundParams.width = width;
                        backgroundImage.setLayoutParams(backgroundParams);
                        backgroundImage.setImageBitmap(scaledSourceBitmap);
                    }
                }
                break;
            case 2:
                // The empty output entry made for the camera is deleted.
                if (resultCode == Activity.RESULT_CANCELED) {
                    //点击取消后，删除空白的Uri
                    deleteUri(this, cameraImageUri);
                } else {
                    try {
                        Log.e("imageUri", "onActivityResult:" + cameraImageUri);
                        String photoPath = cameraImageUri.toString();
                        if (photoPath != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), cameraImageUri);
                            } else {
                                pickedBitmap = BitmapFactory.decodeFile(photoPath.replace("file://", ""));
                            }
                            scaledSourceBitmap = BitmapScaler.scale(pickedBitmap, 0.5f);
                            int templateBitmapWidth = scaledSourceBitmap.getWidth();
                            int templateBitmapHeight = scaledSourceBitmap.getHeight();
                            int height = 0;
                            int width = 0;
                            if (templateBitmapWidth > templateBitmapHeight) {
                                //宽到屏幕宽度
                                width = RxDeviceTool.getScreenWidth(this);
                                float factor = width / (float) templateBitmapWidth;
                                //按比例计算得到模板的高度
                                height = (int) (templateBitmapHeight * factor);
                            } else {
                                //高度确定
                                height = templateContainer.getHeight();
                                float factor = height / (float) templateBitmapHeight;
                                width = (int) (templateBitmapWidth * factor);
                            }
                            ViewGroup.LayoutParams templateContainerParams = templateContainer.getLayoutParams();
                            templateContainerParams.height = height;
                            templateContainerParams.width = width;
                            templateContainer.setLayoutParams(templateContainerParams);
                            ViewGroup.LayoutParams backgroundParams = backgroundImage.getLayoutParams();
                            backgroundParams.height = height;
                            backgroundParams.width = width;
                            backgroundImage.setLayoutParams(backgroundParams);
                            backgroundImage.setImageBitmap(scaledSourceBitmap);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * File URIs are deleted directly on disk; any other scheme is deleted through the content
     * resolver.
     */
    public static void deleteUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            new File(uri.getPath()).delete();
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(uri, null, null);
    }

    /**
     * Attached to drawingView in erase mode; one finger draws a stroke, while several fingers
     * cancel the unfinished stroke and pass the gesture to the view for zoom and pan.
     */
    private class StrokeTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // Once a stroke has taken 20 steps, strokeLimitReached keeps this branch active, so a
            // second finger no longer cancels a long stroke.
            if (event.getPointerCount() == 1 || strokeLimitReached) { // we never want to draw lines if the user is pinching
                //one pointer erases
                if (action == MotionEvent.ACTION_DOWN) {
                    // store current canvas/finger digit size, draw line tracing finger as stroke
                    strokeInsideBounds = false;
                    //forward the event to the image view
                    drawingView.onTouchEvent(event);
                    touchState = 1; //touch down
                    strokeStepCount = 0;  //stepCount refers to the erase actions in the current stroke
                    strokeLimitReached = false;

                    beginStroke(event.getX(), event.getY());
                    updateBrushPosition(event.getX(), event.getY());
                } else if (action == MotionEvent.ACTION_MOVE) {  //when scrolling over the imageview
                    if (touchState == 1) { //dragging to make a new stroke.
                        touchX = event.getX();
                        touchY = event.getY();
                        updateBrushPosition(touchX, touchY);  //the cursor pointer too
                        extendStroke(strokeBitmap, touchX, touchY);
                        drawStrokeSegment();
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {  //push the finished stroke onto the undo stack
                    if (touchState == 1) { //dragging to make a new stroke.
                        // Strokes that never touched the bitmap are not put into the undo history.
                        if (strokeInsideBounds) //dragged to build a stroke inside the bounds of the bitmap
                            commitStroke();
                    }
                    strokeLimitReached = false;
                    strokeStepCount = 0;
                    touchState = 0;  //touch state is now idle
                }
            } else {  // 临时实现用户手指在屏幕上移动，用户能同时用两指放大和缩小调度器
                // Moves already drew into strokeBitmap; redrawStrokes wipes them because
                // currentPath is not in the undo list, and the path is reset so it starts empty
                // next time.
                if (strokeStepCount > 0) {
                    //restore everything
                    redrawStrokes();
                    currentPath.reset();
                    strokeStepCount = 0;
                }
                drawingView.onTouchEvent(event);
                touchState = 2;
            }

            // Applies after both branches, so lifting a finger after a pinch also returns to the
            // idle state.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                touchState = 0;
            }
            return true;
        }
    }

    //缩放
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            //放大系数
            imageScale = imageScale * detector.getScaleFactor();
            // 0.1 < scale < 10.0
            imageScale = Math.max(0.1f, Math.min(imageScale, 10.0f));
            Log.e("onRotate", "onRotate:拖动2 ");

            return true;
        }
    }


    //旋转选项
    private class RotateGestureListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            imageRotation = imageRotation - detector.getRotationDegreesDelta();
            Log.e("onRotate", "onRotate:拖动1 ");

            return true;
        }
    }

    //透明度
    private class AlphaGestureListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            imageAlpha += detector.getShovePixelsDelta();
            if (imageAlpha > 255) {
                imageAlpha = 255;
            } else if (imageAlpha < 0) {
                imageAlpha = 0;
            }
            Log.e("onRotate", "onRotate:拖动3 ");

            return true;
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread,
     * so the touch block and dialog handling stay on the UI thread.
     */
    private class SaveTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            //block touches while the image is being saved
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected Boolean doInBackground(String... args) {
            return doSaveInBackground(args);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSaveComplete(result);
        }

        /**
         * Any exception counts as a failed save, so onSaveComplete always gets a result.
         */
        protected Boolean doSaveInBackground(String... args) {
            try {
                if (!saveBitmapToFile(EraseTouchActivity.this, resultBitmap, null)) {
                    return false;
                }

            } catch (Exception e) {
                return false;
            }
            return true;
        }

        protected void onSaveComplete(Boolean saved) {
            // Dismisses the dialog and restores touch for both outcomes; only a successful save
            // moves on to ShowAndShareActivity with the saved path.
            DialogUtils.dismiss(progressDialog);
            Toast toast = Toast.makeText(getBaseContext(), getString(saved ? R.string.production_is_done_and_saved_to_the_album : R.string.saving_failed), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (!saved) {
                return;
            }
            Log.e("imagePath", "onPostExecute: " + savedImagePath);
            Intent intent = new Intent(EraseTouchActivity.this, ShowAndShareActivity.class);
            intent.putExtra("imagePath", savedImagePath);
            startActivity(intent);
        }
    }

    // offset of the brush from the finger
    private class BrushOffsetListener implements OnSeekBarChangeListener {
        /**
         * Each change moves the brush circle at once, so the user sees where strokes will land.
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brushOffset = progress;
            updateBrushOffset();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    // width of the erase stroke
    private class BrushSizeListener implements OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0..150 becomes a diameter of 20..170, e.g. progress 50 gives 70.
            brushSize = progress + 20;  //minimum of 20
            updateBrushSize();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
