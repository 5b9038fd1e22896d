// Stand-in for RxTools' notice dialog (RxTools is not served): a title, a content text and one
// button, one under the other.
package com.vondear.rxtools.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class c extends Dialog {
    private final TextView title;
    private final TextView content;
    private final TextView button;

    public c(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        title = new TextView(context);
        content = new TextView(context);
        button = new TextView(context);
        button.setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
        button.setTextColor(Color.WHITE);
        button.setMinHeight(96);
        layout.addView(title);
        layout.addView(content);
        layout.addView(button);
        setContentView(layout);
    }

    /** The title. */
    public TextView a() {
        return title;
    }

    /** The button. */
    public TextView b() {
        return button;
    }

    /** The content text. */
    public TextView c() {
        return content;
    }
}
