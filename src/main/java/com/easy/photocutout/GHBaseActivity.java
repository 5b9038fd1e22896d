package com.easy.photocutout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.easy.photocutout.uitl.DialogUtils;

/**
 * Base of the app's screens: the banner container (none unless a screen names one) and a loading
 * dialog.
 */
public class GHBaseActivity extends Activity {
    private Dialog loadingDialog;

    protected ViewGroup getBannerContainer() {
        return null;
    }

    protected void showLoadingDialog(Context context, String message) {
        hideLoadingDialog();
        loadingDialog = DialogUtils.show(context, message);
    }

    protected void hideLoadingDialog() {
        DialogUtils.dismiss(loadingDialog);
        loadingDialog = null;
    }
}
