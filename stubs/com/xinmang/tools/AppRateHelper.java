// Stand-in for the maker's app-rating helper (not served): it opens the app's store page or a
// mail composer for feedback.
package com.xinmang.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppRateHelper {
    private final Context context;

    private AppRateHelper(Context context) {
        this.context = context;
    }

    public static AppRateHelper getInstance(Context context) {
        return new AppRateHelper(context);
    }

    public void rateApp() {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public void sendFeedback() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getApplicationInfo().loadLabel(context.getPackageManager()));
        context.startActivity(intent);
    }
}
