// Stand-in for RxTools' device helper (RxTools is not served).
package com.vondear.rxtools;

import android.content.Context;

public class RxDeviceTool {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
