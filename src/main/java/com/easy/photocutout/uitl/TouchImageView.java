package com.easy.photocutout.uitl;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view shown through its image matrix: two fingers zoom around their focus and move the
 * image; one finger moves it only while pan is on.
 */
public class TouchImageView extends ImageView {
    private final ScaleGestureDetector scaleDetector;
    private boolean pan = true;
    private final PointF lastFocus = new PointF();
    private int lastPointerCount;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    public float getCurrentZoom() {
        return matrixValues()[Matrix.MSCALE_X];
    }

    /**
     * The image's translation in the view.
     */
    public PointF getTransForm() {
        float[] values = matrixValues();
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    private float[] matrixValues() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        return values;
    }

    /**
     * A move with as many fingers as the event before it moves the image by the shift of their
     * centre; any other event only records the centre.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == lastPointerCount && (count > 1 || pan)) {
            Matrix matrix = new Matrix(getImageMatrix());
            matrix.postTranslate(x - lastFocus.x, y - lastFocus.y);
            setImageMatrix(matrix);
        }
        lastFocus.set(x, y);
        lastPointerCount = count;
        return true;
    }
}
