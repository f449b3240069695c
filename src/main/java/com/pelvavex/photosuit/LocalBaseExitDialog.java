/*
 * Loads one ad into a LinearLayout the caller supplies, typically for an exit dialog. loadAdonExit
 * must be called first: it stores the layout and context that every later method reads.
 * loadBannerAd then picks a network through Utils.pickAdNetwork and loads either an AdMob medium
 * rectangle or a Facebook native ad. A failure on one network can switch to the other when that
 * network's ratio preference is exactly 100. Either ad is shown only while the AD_HIDDEN_KEY
 * preference is false.
 */
package com.pelvavex.photosuit;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pelvavex.photosuit.utils.AdDefaults;
import com.pelvavex.photosuit.utils.AdPrefKeys;
import com.pelvavex.photosuit.utils.AppLogger;
import com.pelvavex.photosuit.utils.Utils;

public class LocalBaseExitDialog {
    Context context;
    LinearLayout addLayoutdialog;
    public Handler handler = new Handler();
    public AdView mAdmobAdView;
    private NativeAd nativeAd;
    private boolean isRetry;
    String TAG = "LocalBaseExitDialog";
    public static boolean isFailed;
    /**
     * Reset to false each time an AdMob load starts and set to true in onAdLoaded; nothing in this
     * class reads it.
     */
    boolean isAdloaded;

    /**
     * Sets the state the load path depends on; with no network nothing is loaded and the layout is
     * left as it was.
     */
    public void loadAdonExit(LinearLayout adLayout, final Context context) {
        this.addLayoutdialog = adLayout;
        this.context = context;
        if (Utils.isNetworkAvailable(context)) {
            loadAdd();
        }
    }

    protected void loadAdd() {
        if (Utils.isNetworkAvailable(context)) {
            loadBannerAd();
        }
    }

    protected void loadBannerAd() {
        AppLogger.log(TAG, "loadBannerAd ||");
        if (Utils.isNetworkAvailable(context)) {
            try {
                // A null layout means there is nowhere to put an ad, so no network is contacted.
                if (addLayoutdialog != null) {
                    Log.e(TAG, "loadBannerAd: addlay not null");
                    AppLogger.log(TAG, "loadBannerAd  IN ||");
                    int random = Utils.pickAdNetwork(context);// 1- google admob, 2- facebook
                    AppLogger.log(TAG, "*** getRandomAd **" + random);
                    // Any value other than 1 or 2 also falls back to AdMob.
                    if (random == 1) {
                        loadGoogleBannerAddDialog(true);
                    } else if (random == 2) {
                        loadFacebooknative(true);
                    } else {
                        loadGoogleBannerAddDialog(true);
                    }
                }
            } catch (Exception e) {
                // A failure while choosing or starting a load is only logged; no ad is shown.
                AppLogger.logException(e);
            }
        }
    }

    /**
     * Shared by every AdView this instance creates, so callbacks always update this object's
     * fields.
     */
    private AdListener adGoogleListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            // The layout was made visible by showAd before loading finished, so it is hidden here
            // to avoid an empty box.
            addLayoutdialog.setVisibility(View.GONE);
            try {
                    if (mAdmobAdView != null) {
                        mAdmobAdView.destroy();
                        mAdmobAdView = null;
                    }
                    // Falls back to Facebook only when google_ad_ratio is exactly 100. The layout
                    // was just set to GONE; the Facebook ad shows it again once loaded.
                    if (Utils.getIntPreference(context, "google_ad_ratio", 0) == 100) {
                        loadFacebooknative(true);
                    }
                Log.e(TAG, "onAdFailedToLoad: error: " + i);
            } catch (Exception e) {
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            try {
                isAdloaded = true;
                Log.e(TAG, "onAdLoaded: google");
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    };

    public void loadGoogleBannerAddDialog(boolean isRetry) {
        this.isAdloaded = false;
        this.isRetry = isRetry;
        if (addLayoutdialog != null) {
            try {
                // Software rendering is forced only on API level 21 exactly, or on any device
                // whose model contains "nexus" in any letter case.
                boolean isAndroidLollipop = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
                boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");
                if (isAndroidLollipop || isNexus) {
                    addLayoutdialog.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
            }
        }
        // A fresh AdView replaces any earlier one in mAdmobAdView; showAd removes the old view
        // from the layout.
        mAdmobAdView = new AdView(context);
        mAdmobAdView.setAdUnitId(Utils.getStringPreference(context, AdPrefKeys.AD_UNIT_KEY, AdDefaults.DEFAULT_AD_UNIT_ID));
        mAdmobAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdmobAdView.setAdListener(adGoogleListener);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdDefaults.TEST_DEVICE_1).addTestDevice(AdDefaults.TEST_DEVICE_2).addTestDevice(AdDefaults.TEST_DEVICE_3).build();
        mAdmobAdView.loadAd(adRequest);
        // Runs right after loadAd without waiting for the result, so the view is attached while it
        // is still loading. A later failure hides the layout through adGoogleListener.
        showAd();
    }

    private void showAd() {
        if (addLayoutdialog != null ) {
            addLayoutdialog.removeAllViews();
            addLayoutdialog.addView(mAdmobAdView);
            // Only a GONE layout is made visible; an INVISIBLE layout stays as it is, and so does
            // any layout while ads are hidden by preference.
            if (!Utils.getBooleanPreference(context, AdPrefKeys.AD_HIDDEN_KEY, false) && addLayoutdialog.getVisibility() == View.GONE) {
                 addLayoutdialog.setVisibility(View.VISIBLE);
            }
        }
    }

    public void loadFacebooknative(final boolean isRetry) {

        // Each call builds a new NativeAd and replaces the field, which the listener below reads
        // when the ad loads.
        nativeAd = new NativeAd(context, Utils.getStringPreference(context, AdPrefKeys.FB_AD_UNIT_KEY, AdDefaults.DEFAULT_FB_AD_UNIT_ID));
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                // The failed ad is destroyed and cleared before any fallback, so nativeAd is null
                // while AdMob loads.
                if (nativeAd != null) {
                    nativeAd.destroy();
                    nativeAd = null;
                }
                // Mirrors the AdMob failure path: the switch happens only when facebook_ad_ratio
                // is exactly 100.
                if (Utils.getIntPreference(context, "facebook_ad_ratio", 0) == 100) {
                    loadGoogleBannerAddDialog(true);
                }
                Log.e(TAG, "loadAdloadFacebooknative: error: " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                        .setBackgroundColor(Color.LTGRAY)
                        .setTitleTextColor(Color.WHITE)
                        .setButtonColor(Color.CYAN);
                // Uses the 300-pixel-high template, with a light gray background, white title and
                // cyan button.
                View adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300,viewAttributes);
                // Replaces the layout's children and shows it, as showAd does for AdMob.
                addLayoutdialog.removeAllViews();
                addLayoutdialog.addView(adView);
                if (!Utils.getBooleanPreference(context, AdPrefKeys.AD_HIDDEN_KEY, false) && addLayoutdialog.getVisibility() == View.GONE) {
                    addLayoutdialog.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }
}
