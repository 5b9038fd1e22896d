/*
 * Collects finger strokes into a list and paints them onto a transparent bitmap of the view's
 * size, which onDraw copies to the screen and which is the mask handed to the callback. Touches
 * are ignored until the mode is DRAW and the view has a size. Undo moves the newest stroke to a
 * redo list and redo moves it back, each followed by a full repaint from the stroke list, and a
 * new stroke empties the redo list. The callback hears of touch down, move and up, and after each
 * finished stroke, undo or redo, of the undo state and the mask.
 */
package com.easy.photocutout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A board to paint a mask on: each finger stroke is kept for undo/redo, and the painted strokes
 * on a transparent bitmap of the view's size are the mask. Touches paint only once a mode is set.
 */
public class PaletteView extends View {
    /**
     * The only mode; while mode is null the view takes no touches.
     */
    public enum Mode {
        DRAW
    }

    /**
     * Every method is called directly on the field, so setCallback must come before the first
     * touch, undo or redo.
     */
    public interface Callback {
        void onUndoRedoStatusChanged();

        void onTouchDown(MotionEvent event);

        void onTouchMove(MotionEvent event);

        void onTouchUp(MotionEvent event);

        /**
         * The mask after a stroke, undo or redo; null when no stroke is left.
         */
        void onMaskChanged(Bitmap bitmap);
    }

    /** A painted path with the pen it was painted with. */
    private static class Stroke {
        final Path path;
        final Paint paint;

        Stroke(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    /**
     * The current pen; width and colour changes apply to the stroke being drawn and to later ones.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * Strokes in the mask, oldest first; the last one is the one undo removes.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Undone strokes; the last one is the one redo restores.
     */
    private final List<Stroke> undoneStrokes = new ArrayList<>();
    /**
     * Created in onSizeChanged, so it stays null until the view has a non-zero size.
     */
    private Bitmap bufferBitmap;
    private Canvas bufferCanvas;
    /**
     * The stroke under the finger, started on ACTION_DOWN and extended until ACTION_UP.
     */
    private Path path;
    private float lastX;
    private float lastY;
    private Mode mode;
    private Callback callback;

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setPenRawSize(float size) {
        paint.setStrokeWidth(size);
    }

    public void setPenColor(int color) {
        paint.setColor(color);
    }

    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    public boolean canRedo() {
        return !undoneStrokes.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            undoneStrokes.add(strokes.remove(strokes.size() - 1));
            drawStrokes();
            notifyChanged();
        }
    }

    public void redo() {
        if (canRedo()) {
            strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
            drawStrokes();
            notifyChanged();
        }
    }

    private void drawStrokes() {
        // Cleared first, because a removed stroke can only vanish by repainting all remaining
        // ones.
        bufferBitmap.eraseColor(Color.TRANSPARENT);
        for (Stroke stroke : strokes) {
            bufferCanvas.drawPath(stroke.path, stroke.paint);
        }
        invalidate();
    }

    private void notifyChanged() {
        callback.onUndoRedoStatusChanged();
        // Reports null rather than an empty bitmap once no stroke is left.
        callback.onMaskChanged(canUndo() ? bufferBitmap : null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size would make createBitmap fail; the old buffer is kept then. A new size
        // replaces the buffer and repaints every stroke onto it.
        if (w > 0 && h > 0) {
            bufferBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(bufferBitmap);
            drawStrokes();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bufferBitmap != null) {
            canvas.drawBitmap(bufferBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode != Mode.DRAW || bufferCanvas == null) {
            // False lets the touch pass to views behind this one.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                path.moveTo(x, y);
                callback.onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves through the previous point to the midpoint: from (10, 10) to (20, 30) the
                // segment ends at (15, 20), which smooths the line.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                // The whole path is drawn again onto the buffer each move; it is repainted cleanly
                // only by undo, redo or a resize.
                bufferCanvas.drawPath(path, paint);
                invalidate();
                callback.onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                // The last half-segment, from the previous midpoint to the lift point.
                path.lineTo(x, y);
                bufferCanvas.drawPath(path, paint);
                // A copy of the pen, so later width or colour changes don't alter this stroke when
                // it is repainted.
                strokes.add(new Stroke(path, new Paint(paint)));
                // A new stroke ends the redo history.
                undoneStrokes.clear();
                invalidate();
                callback.onTouchUp(event);
                notifyChanged();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
