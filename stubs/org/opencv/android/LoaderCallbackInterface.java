// Stand-in for OpenCV's Android loader callback (org.opencv.android is not served): the status
// that OpenCVLoader reports after loading the native library.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 255;

    void onManagerConnected(int status);
}
