// Stand-in for the Facebook Audience Network SDK: not the real library, only what this app calls.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * A native ad for one placement. A load answers its listener later on the main thread: loaded
 * when the placement id is set, an error (no fill) when it is empty.
 */
public class NativeAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private NativeAdListener adListener;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            if (adListener == null) {
                return;
            }
            if (TextUtils.isEmpty(placementId)) {
                adListener.onError(NativeAd.this, new AdError("No fill"));
            } else {
                adListener.onAdLoaded(NativeAd.this);
            }
        }
    };

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        handler.removeCallbacks(answer);
        handler.post(answer);
    }

    /** A destroyed ad no longer answers a load still pending. */
    public void destroy() {
        handler.removeCallbacks(answer);
    }
}
