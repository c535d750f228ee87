/*
 * Stand-in for the AdMob SDK's AdSize (an ad service, not rebuilt): a banner's size in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {
    /** Full screen width (-1) by a height chosen for the screen (-2). */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
