package com.easy.photocutout.uitl;

import android.graphics.Bitmap;

/**
 * Hands the cut-out bitmap from the cut-out screen to the erase screen.
 */
public class BitmapHolder {
    private static Bitmap bitmap;

    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static void setBitmap(Bitmap bitmap) {
        BitmapHolder.bitmap = bitmap;
    }
}
