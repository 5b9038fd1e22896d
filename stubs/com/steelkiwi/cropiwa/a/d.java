// Stand-in for the CropIwa library's save settings (CropIwa is not served): where the cropped
// image is written.
package com.steelkiwi.cropiwa.a;

import android.net.Uri;

public class d {
    public final Uri uri;

    private d(Uri uri) {
        this.uri = uri;
    }

    public static class a {
        private final Uri uri;

        public a(Uri uri) {
            this.uri = uri;
        }

        public d a() {
            return new d(uri);
        }
    }
}
