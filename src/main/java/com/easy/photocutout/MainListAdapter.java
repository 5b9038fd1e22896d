/*
 * Feeds MenuItem2 rows to a list through two registered binder classes, giving the first row one
 * binder and every later row the other.
 */
package com.easy.photocutout;

import android.content.Context;

import com.easy.photocutout.adapter.BaseMultiTypeAdapter;
import com.easy.photocutout.adapter.MenuItem2;

import java.util.List;

class MainListAdapter extends BaseMultiTypeAdapter<MenuItem2> {

    public MainListAdapter(Context context) {
        super(context);
    }

    /**
     * Registration order fixes the type index: SecondViewType is 0, ThridViewType is 1.
     */
    @Override protected void registerTypes(List<Class<?>> types) {
        types.add(SecondViewType.class);
        types.add(ThridViewType.class);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 maps to type index 0; any other position, including one past the data,
        // maps to index 1, so two registered classes must exist.
        switch (position) {
            case 0:
                return 0;
            default:
                return 1;
        }
    }
}
