/*
 * Turns the window's translucent status-bar and navigation-bar flags on or off, one boolean per
 * flag.
 */
package com.easy.photocutout.uitl;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class WindowHelper {
    /**
     * Sets or clears the window's translucent status bar and navigation bar.
     */
    public static void configure(Activity activity, boolean translucentStatus, boolean translucentNavigation) {
        Window window = activity.getWindow();
        setFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, translucentStatus);
        setFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, translucentNavigation);
    }

    /**
     * Adds the flag when on is true and clears it otherwise, so the flag ends in the requested
     * state whatever it was before.
     */
    private static void setFlag(Window window, int flag, boolean on) {
        if (on) {
            window.addFlags(flag);
        } else {
            window.clearFlags(flag);
        }
    }
}
