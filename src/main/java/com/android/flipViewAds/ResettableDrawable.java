/*
 * Describes something that draws itself onto a Canvas, reporting a boolean, and can be reset.
 */
package com.android.flipViewAds;

import android.graphics.Canvas;

public interface ResettableDrawable {
    boolean draw(Canvas canvas);

    void reset();
}
