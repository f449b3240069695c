// Stand-in for the Google Mobile Ads SDK: not the real library, only what this app calls.
package com.google.android.gms.ads;

/**
 * A banner's size in dp. A width of -1 fills the width the parent offers.
 */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
