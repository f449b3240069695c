// Stand-in for the Facebook Audience Network SDK: not the real library, only what this app calls.
package com.facebook.ads;

/**
 * Receives the outcome of a native ad load and what happens to the ad afterwards.
 */
public interface NativeAdListener {

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onMediaDownloaded(Ad ad);
}
