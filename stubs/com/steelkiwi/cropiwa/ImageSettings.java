// Stand-in for the CropIwa library's image settings (CropIwa is not served): the bounds of the
// scale at which the image is shown.
package com.steelkiwi.cropiwa;

public class ImageSettings {
    private final CropIwaView view;
    float minScale = 0;
    float maxScale = Float.MAX_VALUE;

    ImageSettings(CropIwaView view) {
        this.view = view;
    }

    public ImageSettings a(float minScale) {
        this.minScale = minScale;
        return this;
    }

    public ImageSettings b(float maxScale) {
        this.maxScale = maxScale;
        return this;
    }

    /** Applies the settings: the view is drawn anew. */
    public void h() {
        view.invalidate();
    }
}
