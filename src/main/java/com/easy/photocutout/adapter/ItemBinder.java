/*
 * Base for row binders: bind receives the item, its position and a context, and does nothing here.
 */
package com.easy.photocutout.adapter;

import android.content.Context;

public class ItemBinder<T> {
    public ItemBinder() {
    }

    public void bind(T data, int position, Context context) {
    }
}
