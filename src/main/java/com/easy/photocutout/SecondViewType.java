/*
 * Row binder for MenuItem2 items that declares list_item_1 as its layout. bind leaves the row as
 * inflated, and ButterKnife fills blackImage.
 */
package com.easy.photocutout;

import android.content.Context;
import android.widget.ImageView;

import butterknife.Bind;

import com.easy.photocutout.adapter.ItemBinder;
import com.easy.photocutout.adapter.ItemLayout;
import com.easy.photocutout.adapter.MenuItem2;

@ItemLayout(layoutRes = R.layout.list_item_1)
class SecondViewType extends ItemBinder<MenuItem2>{
    @Override
    public void bind(MenuItem2 item, int position, Context context) {

    }
    @Bind(R.id.blackButtonImage)
    ImageView blackImage;
}
