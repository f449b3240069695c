// Stand-in for the Google Mobile Ads SDK: not the real library, only what this app calls.
package com.google.android.gms.ads;

/**
 * A request for one ad. The stand-in serves no real ads, so test devices change nothing.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
