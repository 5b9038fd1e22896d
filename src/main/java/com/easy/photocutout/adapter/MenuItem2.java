/*
 * Mutable menu row data holding a title and an icon resource id.
 */
package com.easy.photocutout.adapter;

public class MenuItem2 {
    public String title;
    public int iconRes;

    public MenuItem2(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
