// Stand-in for OpenCV's Android loader callback (the served Android package, org.opencv:opencv
// 4.9.0, has no OpenCV Manager loader API): the status that OpenCVLoader reports after loading
// the native library.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 255;

    void onManagerConnected(int status);
}
