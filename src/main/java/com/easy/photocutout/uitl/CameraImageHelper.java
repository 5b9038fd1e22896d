package com.easy.photocutout.uitl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class CameraImageHelper {
    /**
     * Starts the camera with a new file of the app as its output and returns that file's Uri; the
     * result comes back to the activity under requestCode.
     */
    public static Uri openCamera(Activity activity, int requestCode) throws IOException {
        File imageFile = File.createTempFile("IMG_", ".jpg", activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        Uri imageUri = FileProvider.getUriForFile(activity, "com.easy.photocutout.fileprovider", imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, requestCode);
        return imageUri;
    }
}
