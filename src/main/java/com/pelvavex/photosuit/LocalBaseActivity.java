package com.pelvavex.photosuit;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.android.progressview.ColorProgressDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelvavex.photosuit.utils.AdDefaults;
import com.pelvavex.photosuit.utils.AdPrefKeys;
import com.pelvavex.photosuit.utils.AppLogger;
import com.pelvavex.photosuit.utils.Utils;

/**
 * Base of the app's screens: the shared banner, the counted full-screen and rotating ads, and
 * the progress dialog.
 */
public class LocalBaseActivity extends AppCompatActivity {
    private static final String TAG = "LocalBaseActivity";
    // The layout given to the last startLoadAdd; 0 while the screen shows no banner.
    private int adLayoutId;
    ColorProgressDialog materialProgressDialog;

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApplication) getApplication()).resumeAdd();
    }

    @Override
    protected void onPause() {
        ((MyApplication) getApplication()).pauseAdd();
        super.onPause();
    }

    /**
     * Shows the app's shared banner in the LinearLayout with the given id.
     */
    public void startLoadAdd(int layoutId) {
        adLayoutId = layoutId;
        try {
            LinearLayout adLayout = findViewById(layoutId);
            adLayout.removeAllViews();
            adLayout.addView(((MyApplication) getApplication()).getAdView(this));
        } catch (Exception e) {
            AppLogger.logException(this, TAG, e);
        }
    }

    /**
     * Counts one action, and shows a full-screen ad once it has loaded when canShowProgressAd
     * says so.
     */
    public void processAd() {
        Utils.incrementProgressAdCounters(this);
        if (Utils.canShowProgressAd(this)) {
            final InterstitialAd interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(Utils.getStringPreference(this, AdPrefKeys.AD_UNIT_KEY, AdDefaults.DEFAULT_AD_UNIT_ID));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Counts one action, and replaces the banner with a new one when canShowRotateAd says so.
     */
    public void rotateAd() {
        Utils.incrementRotateAdCounters(this);
        if (Utils.canShowRotateAd(this) && adLayoutId != 0) {
            ((MyApplication) getApplication()).addDestory(this);
            startLoadAdd(adLayoutId);
        }
    }

    /**
     * As the fragments' setProgress: one reused ColorProgressDialog in the "APP_COLOR_THEME"
     * colour.
     */
    public void setProgress(boolean showProgress) {
        try {
            if (showProgress) {
                if (materialProgressDialog == null) {
                    materialProgressDialog = new ColorProgressDialog(this);
                }
                materialProgressDialog.setColor(Color.parseColor(Utils.getStringPreference(this, "APP_COLOR_THEME", "#212121")));
                materialProgressDialog.run();
            } else if (materialProgressDialog != null) {
                materialProgressDialog.dismiss();
            }
        } catch (Exception e) {
            AppLogger.logException(this, TAG, e);
        }
    }
}
