package com.easy.photocutout.uitl;

/**
 * One item of the erase screen's template list: the drawable it shows.
 */
public class Fruit {
    private int imageRes;

    public int getImageRes() {
        return imageRes;
    }

    public void setImageResId(int imageRes) {
        this.imageRes = imageRes;
    }
}
