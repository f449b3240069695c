/*
 * Shows a title-less, non-cancellable dialog whose only content is an indeterminate ProgressBar on
 * a transparent window, tinted through setColor and shown through run.
 */
package com.android.progressview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A dialog that holds only a spinning progress indicator in a chosen colour.
 */
public class ColorProgressDialog extends Dialog {
    private final ProgressBar progressBar;

    public ColorProgressDialog(Context context) {
        super(context);
        // Android requires window features to be requested before any content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        setContentView(progressBar);
        // The back key and outside taps no longer close it; only dismiss() does.
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }

    public void setColor(int color) {
        // SRC_IN keeps the spinner's shape and replaces its pixels with the given colour.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void run() {
        // Calling run while the dialog is already up does nothing.
        if (!isShowing()) {
            show();
        }
    }
}
