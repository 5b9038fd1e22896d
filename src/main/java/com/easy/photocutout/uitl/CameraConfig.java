package com.easy.photocutout.uitl;

import android.os.Environment;

import java.io.File;

public class CameraConfig {
    /**
     * Where the camera writes the erase screen's background picture.
     */
    public static String imagePath = new File(Environment.getExternalStorageDirectory(), "photocutout_camera.jpg").getPath();
}
