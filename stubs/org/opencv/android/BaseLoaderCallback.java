// Stand-in for OpenCV's Android BaseLoaderCallback (the served Android package, org.opencv:opencv
// 4.9.0, has no OpenCV Manager loader API): a screen whose OpenCV library could not be loaded is
// closed.
package org.opencv.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    private final Context context;

    public BaseLoaderCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e("OpenCVLoader", "OpenCV could not be loaded: " + status);
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
}
