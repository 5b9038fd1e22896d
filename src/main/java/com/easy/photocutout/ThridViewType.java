/*
 * Row binder for layout list_item_2 that writes the item's title into all three text views and
 * uses the item's icon resource as the row background.
 */
package com.easy.photocutout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.easy.photocutout.adapter.ItemBinder;
import com.easy.photocutout.adapter.ItemLayout;
import com.easy.photocutout.adapter.MenuItem2;

@ItemLayout(layoutRes = R.layout.list_item_2)
class ThridViewType extends ItemBinder<MenuItem2> {
    /**
     * These fields are filled by the generated view binder when AdapterDelegate.inflateItem calls
     * ButterKnife.bind, which happens before any bind call.
     */
    @Bind(R.id.left_tx) TextView left;
    @Bind(R.id.center_tx) TextView center;
    @Bind(R.id.right_tx) TextView rigth;

    @Override public void bind(MenuItem2 data, int position, Context context) {
        left.setText(data.title);
        // The parent of the left view is used as the row container; an iconRes of 0, as in the
        // first created menu item, clears its background.
        View layout = (View) left.getParent();
        layout.setBackgroundResource(data.iconRes);
        center.setText(data.title);
        rigth.setText(data.title);
    }
}
