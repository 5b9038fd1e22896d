/*
 * Draws a circular, twice-magnified copy of another view group around a given point. show adds the
 * loupe to a parent on its first call and then does what move does: store the point, radius and
 * ring colour and take a fresh snapshot of the source. onDraw clips to a circle of that radius and
 * draws the snapshot scaled about the point.
 */
package com.easy.photocutout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

/**
 * A round loupe in the top left corner of its parent: it shows the magnified view around the
 * touched point, ringed in the given colour.
 */
public class MagnifierView extends View {
    /**
     * Magnification: one source pixel covers two by two pixels of the loupe.
     */
    private static final float ZOOM = 2;
    private final ViewGroup source;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private Bitmap snapshot;
    private int x;
    private int y;
    private int radius;

    public MagnifierView(Context context, ViewGroup source) {
        super(context);
        this.source = source;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4);
    }

    public void show(ViewGroup parent, int x, int y, int radius, int color) {
        if (getParent() == null) {
            // The size is fixed here, on the first call only; later calls with another radius keep
            // this square.
            parent.addView(this, new ViewGroup.LayoutParams(radius * 2, radius * 2));
        }
        setVisibility(VISIBLE);
        move(parent, x, y, radius, color);
    }

    public void move(ViewGroup parent, int x, int y, int radius, int color) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        ringPaint.setColor(color);
        // A source not yet laid out yields no bitmap, and the previous snapshot, or none, stays.
        if (source.getWidth() > 0 && source.getHeight() > 0) {
            snapshot = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            // Hidden while the source draws itself, so a loupe sitting inside the source is left
            // out of its own snapshot.
            setVisibility(INVISIBLE);
            source.draw(new Canvas(snapshot));
            setVisibility(VISIBLE);
        }
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (snapshot == null) {
            return;
        }
        canvas.save();
        clip.reset();
        clip.addCircle(radius, radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        // Puts the touched point at the centre: with radius 100 and x 50, bitmap column 50 lands
        // at 100 - 100 + 50 * 2 = 100.
        canvas.translate(radius - x * ZOOM, radius - y * ZOOM);
        canvas.scale(ZOOM, ZOOM);
        canvas.drawBitmap(snapshot, 0, 0, null);
        canvas.restore();
        // Inset by 2, half the 4-pixel stroke, so the whole ring stays inside the view.
        canvas.drawCircle(radius, radius, radius - 2, ringPaint);
    }
}
