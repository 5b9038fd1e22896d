/*
 * Launches every activity the manifest marks as a launcher inside Robolectric and saves a picture
 * of each window. It looks the activities up through the package manager, drives each to the
 * resumed state, lets the main looper run briefly, then draws the decor view into a bitmap and
 * writes it out.
 */
package com.easy.photocutout;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric: each launcher activity of the manifest is started and a PNG
 * of its window is written to target/screens/. Run it with `mvn -q test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // Limited to this app's package, so only its own launcher activities match.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        // Each match names an activity class, loaded by name and checked to be an Activity.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // setup() runs the activity through create, start, resume and becoming visible.
            Activity activity = Robolectric.buildActivity(type).setup().get();
            // Lets the main looper run 100 ms of posted work, such as layout, before the window is
            // drawn.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            View window = activity.getWindow().getDecorView();
            // Sized from the laid-out decor view; a zero width or height would make createBitmap
            // fail.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File file = new File(screens, type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 100 is ignored by the lossless PNG format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("started " + type.getName() + ", window in " + file);
        }
    }
}
