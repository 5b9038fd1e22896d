/*
 * Returns the layout id from a class's ItemLayout annotation, or 0 when the class has none.
 */
package com.easy.photocutout.adapter;

public class ItemLayoutReader {
    public static int readLayoutRes(Class<?> clazz) {
        ItemLayout layout = clazz.getAnnotation(ItemLayout.class);
        return layout != null ? layout.layoutRes() : 0;
    }
}
