// Stand-in for the CropIwa library's overlay settings (CropIwa is not served): whether a drag
// moves the crop frame, and the frame's aspect ratio.
package com.steelkiwi.cropiwa;

public class OverlaySettings {
    private final CropIwaView view;
    boolean movable;
    a_2 aspectRatio = a_2.a;

    OverlaySettings(CropIwaView view) {
        this.view = view;
    }

    public OverlaySettings b(boolean movable) {
        this.movable = movable;
        return this;
    }

    public OverlaySettings a(a_2 aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    /** Applies the settings: the frame is laid anew. */
    public void o() {
        view.resetFrame();
    }
}
