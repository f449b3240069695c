/*
 * Implements ResettableDrawable with a draw that paints nothing and returns false, and a reset
 * that zeroes both offsets.
 */
package com.android.flipViewAds;

import android.graphics.Canvas;

public class FlipPageFrame implements ResettableDrawable {
    private float offsetX;
    private float offsetY;

    @Override
    public boolean draw(Canvas canvas) {
        return false;
    }

    @Override
    public void reset() {
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
    }

}
