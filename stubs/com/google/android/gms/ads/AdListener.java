// Stand-in for the Google Mobile Ads SDK: not the real library, only what this app calls.
package com.google.android.gms.ads;

/**
 * Receives the outcome of an ad load and what happens to the ad afterwards. Every callback does
 * nothing here; callers override the ones they need and call super.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
