// Stand-in for RxTools' toast (RxTools is not served).
package com.vondear.rxtools.view;

import android.content.Context;
import android.widget.Toast;

public class e {
    public static void a(Context context, String text, boolean longDuration) {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
