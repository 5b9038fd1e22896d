// Stand-in for the CropIwa library's crop view (CropIwa is not served): it shows an image fitted
// to the view with a crop frame over it, which a drag moves, and saves the framed region as PNG.
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the decoded image scaled to fit the view, clamped between the image settings' minimum and
 * maximum and centred, under a shaded crop frame kept in image pixels. A drag that starts inside
 * the frame moves it, and the frame never leaves the image. Saving cuts that region out of the
 * full-size bitmap as PNG. Unlike CropIwa, whose crop frame can also be resized and whose image
 * can be zoomed and moved by gestures, this stub only moves the frame.
 */
public class CropIwaView extends View {
    /** Told the Uri of the saved crop. */
    public interface c {
        void a(Uri bitmapUri);
    }

    /** Told why the image could not be loaded or the crop saved. */
    public interface d {
        void a(Throwable e);
    }

    /** Part of the image's width and height that the frame covers at first. */
    private static final float FRAME_PART = 0.8f;

    private final OverlaySettings overlay = new OverlaySettings(this);
    private final ImageSettings image = new ImageSettings(this);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint();
    /** The crop frame in image pixels. */
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    private c saveListener;
    private d errorListener;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    public void setCropSaveCompleteListener(c listener) {
        saveListener = listener;
    }

    public void setErrorListener(d listener) {
        errorListener = listener;
    }

    public OverlaySettings a() {
        return overlay;
    }

    public ImageSettings b() {
        return image;
    }

    public void setImageUri(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
            errorListener.a(e);
        }
        resetFrame();
    }

    /** Centres a frame of the chosen aspect ratio over the image. */
    void resetFrame() {
        if (bitmap != null) {
            float ratio = overlay.aspectRatio.of(bitmap);
            float width = Math.min(bitmap.getWidth(), bitmap.getHeight() * ratio) * FRAME_PART;
            float height = width / ratio;
            frame.set(0, 0, width, height);
            frame.offset((bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2);
        }
        invalidate();
    }

    /** Saves the framed region of the image as PNG to the settings' Uri. */
    public void a(com.steelkiwi.cropiwa.a.d settings) {
        try (OutputStream out = getContext().getContentResolver().openOutputStream(settings.uri)) {
            Bitmap cropped = Bitmap.createBitmap(bitmap, Math.round(frame.left), Math.round(frame.top),
                    Math.round(frame.width()), Math.round(frame.height()));
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            errorListener.a(e);
            return;
        }
        saveListener.a(settings.uri);
    }

    private float scale() {
        float fit = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        return Math.max(image.minScale, Math.min(fit, image.maxScale));
    }

    private float left() {
        return (getWidth() - bitmap.getWidth() * scale()) / 2;
    }

    private float top() {
        return (getHeight() - bitmap.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float scale = scale();
        canvas.save();
        canvas.translate(left(), top());
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
        RectF shown = new RectF(frame.left * scale + left(), frame.top * scale + top(),
                frame.right * scale + left(), frame.bottom * scale + top());
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(shown, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(shown, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !overlay.movable) {
            return false;
        }
        float x = (event.getX() - left()) / scale();
        float y = (event.getY() - top()) / scale();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = frame.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float dx = Math.max(-frame.left, Math.min(x - lastX, bitmap.getWidth() - frame.right));
                    float dy = Math.max(-frame.top, Math.min(y - lastY, bitmap.getHeight() - frame.bottom));
                    frame.offset(dx, dy);
                    invalidate();
                }
                break;
            default:
                dragging = false;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
