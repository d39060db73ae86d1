// Stand-in for the Audience Network ad SDK, written for this project; no network.
package com.facebook.ads;

/**
 * The size of a banner; only its height, in dp, is given.
 */
public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** The height in dp. */
    public int getHeight() {
        return height;
    }
}
