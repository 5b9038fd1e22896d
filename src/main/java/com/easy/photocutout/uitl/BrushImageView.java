package com.easy.photocutout.uitl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The eraser's pointer: a ring of brushRadius drawn brushOffsetY above the finger at
 * (brushX, brushY), and a dot where the finger is.
 */
public class BrushImageView extends ImageView {
    public float brushX;
    public float brushY;
    public float brushOffsetY;
    public float brushRadius;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fingerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3);
        ringPaint.setColor(Color.RED);
        fingerPaint.setColor(Color.BLUE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(brushX, brushY - brushOffsetY, brushRadius, ringPaint);
        canvas.drawCircle(brushX, brushY, 10, fingerPaint);
    }
}
