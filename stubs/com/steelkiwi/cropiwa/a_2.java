// Stand-in for the CropIwa library's aspect ratio (CropIwa is not served): a is the image's own
// ratio.
package com.steelkiwi.cropiwa;

import android.graphics.Bitmap;

public class a_2 {
    public static final a_2 a = new a_2();

    /** Width over height of the crop frame for this image. */
    float of(Bitmap image) {
        return image.getWidth() / (float) image.getHeight();
    }
}
