/*
 * Robolectric tests of the screen that shows a saved picture. It loads the file named by the
 * "imagePath" extra into an ImageView, shares it through a chooser wrapping an ACTION_SEND intent
 * whose stream is a FileProvider Uri, and goes back to the home screen. With no path, sharing only
 * shows a failure toast.
 */
package com.easy.photocutout;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowAndShareActivityTest {
    /** FileProvider keeps its roots in a static cache, while each test has storage of its own. */
    @Before
    public void forgetFileProviderRoots() {
        // Emptying the static root cache by reflection keeps FileProvider from resolving against
        // an earlier test's storage directories.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private ShowAndShareActivity start(String imagePath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAndShareActivity.class).putExtra("imagePath", imagePath);
        return Robolectric.buildActivity(ShowAndShareActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheSavedImageSharesItAndGoesHome() throws Exception {
        // The picture is 30x20, so width and height checks show this file was the one read.
        File file = new File(Environment.getExternalStorageDirectory(), "Photo Cutout/saved.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShowAndShareActivity activity = start(file.getPath());
        ShadowActivity shadow = shadowOf(activity);
        ImageView shown = activity.findViewById(R.id.showImage_imageView);
        // The shown drawable holds the decoded file, 30 wide.
        assertEquals(30, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        // no app takes the picture yet: nothing is started
        activity.findViewById(R.id.shareImage_button).performClick();
        assertNull(shadow.getNextStartedActivity());

        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName sharer = new ComponentName("org.example.share", "org.example.share.Share");
        packages.addActivityIfNotPresent(sharer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        packages.addIntentFilterForActivity(sharer, filter);
        activity.findViewById(R.id.shareImage_button).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent sits under EXTRA_INTENT in the chooser; its EXTRA_STREAM is the
        // picture's Uri.
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.easy.photocutout.fileprovider", stream.getAuthority());
        // Reading the Uri back through the content resolver yields the 20-high picture.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertEquals(20, BitmapFactory.decodeStream(in).getHeight());
        }

        activity.findViewById(R.id.back_homeActivity_button).performClick();
        // The home button starts HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharingWithoutAnImagePathShowsTheFailureToast() {
        ShowAndShareActivity activity = start(null);
        // With a null path the share button only shows the failure toast.
        activity.findViewById(R.id.shareImage_button).performClick();
        assertEquals(activity.getString(R.string.share_pictures_failed), ShadowToast.getTextOfLatestToast());
    }
}
