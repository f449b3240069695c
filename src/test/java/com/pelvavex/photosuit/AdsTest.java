/*
 * Checks advertising on the application object. It covers the shared banner mAdView, which a
 * counted action replaces when rotate_position is due, and the interstitial, which appears when
 * interstitial_position is due. It also covers the exit dialog's choice between a medium-rectangle
 * banner and a native view, driven by the ratio preferences, with a fallback when the banner
 * fails.
 */
package com.pelvavex.photosuit;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.pelvavex.photosuit.utils.AdPrefKeys;
import com.pelvavex.photosuit.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * JUnit makes a new instance for each test method, so this field always holds the current
     * test's application.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int dp(int value) {
        // Converts dp to pixels rounding half up: at density 1.5, 3 dp gives 4.5 + 0.5 = 5.0,
        // which casts to 5.
        return (int) (value * app.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Test
    public void addMomentShowsSharedBannerAndAClickRotatesItAndShowsInterstitial() {
        Utils.putBooleanPreference(app, "SHOW_HELP_SCREEN", true);
        AddMomentActivity activity = Robolectric.buildActivity(AddMomentActivity.class).setup().get();
        LinearLayout adLayout = activity.findViewById(R.id.adLayout);
        AdView shared = app.mAdView;
        assertEquals(1, adLayout.getChildCount());
        assertSame(shared, adLayout.getChildAt(0));
        // Idling lets the banner's load callback run, after which isAdloaded must report true.
        idle();
        assertTrue(app.isAdloaded());

        // Both counters are due on the first counted action.
        Utils.putIntPreference(app, "interstitial_position", 1);
        Utils.putIntPreference(app, "rotate_position", 1);
        // Done with no name still counts as an action. The banner in adLayout is swapped for a new
        // AdView, which also becomes app.mAdView, and the layout keeps exactly one child.
        activity.findViewById(R.id.iv_done).performClick();
        assertEquals(1, adLayout.getChildCount());
        assertNotSame(shared, adLayout.getChildAt(0));
        assertSame(app.mAdView, adLayout.getChildAt(0));
        idle();
        // The interstitial dialog appears only after the looper idles; its content view is a
        // TextView reading Ad.
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        TextView content = (TextView) ((ViewGroup) interstitial.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Ad", content.getText().toString());
    }

    private LocalBaseExitDialog loadExitAd(LinearLayout layout) {
        LocalBaseExitDialog exitDialog = new LocalBaseExitDialog();
        // Idling runs the load callbacks, so the layout is inspected only after loadAdonExit has
        // settled what it shows.
        exitDialog.loadAdonExit(layout, app);
        idle();
        return exitDialog;
    }

    private void assertNativeView(View view) {
        assertFalse(view instanceof AdView);
        // A native view is told apart from a banner by its type and by its fixed 300 dp height.
        assertEquals(dp(300), view.getLayoutParams().height);
    }

    @Test
    public void exitAdIsMediumRectangleBannerByDefault() {
        LinearLayout layout = new LinearLayout(app);
        // With default preferences the exit ad is the dialog's own AdView, and it measures 300 by
        // 250 dp.
        LocalBaseExitDialog exitDialog = loadExitAd(layout);
        assertEquals(1, layout.getChildCount());
        AdView adView = (AdView) layout.getChildAt(0);
        assertSame(exitDialog.mAdmobAdView, adView);
        adView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(dp(300), adView.getMeasuredWidth());
        assertEquals(dp(250), adView.getMeasuredHeight());
        assertEquals(View.VISIBLE, layout.getVisibility());
    }

    @Test
    public void exitAdIsFacebookNativeWhenFacebookRatioIsFull() {
        // A facebook ratio of 100 and a google ratio of 0 send the exit ad down the native path,
        // so no AdView is created.
        Utils.putIntPreference(app, "facebook_ad_ratio", 100);
        Utils.putIntPreference(app, "google_ad_ratio", 0);
        LinearLayout layout = new LinearLayout(app);
        LocalBaseExitDialog exitDialog = loadExitAd(layout);
        assertNull(exitDialog.mAdmobAdView);
        assertEquals(1, layout.getChildCount());
        assertNativeView(layout.getChildAt(0));
    }

    @Test
    public void failedExitBannerFallsBackToAVisibleFacebookAd() {
        // An empty ad unit id makes the banner load fail. Even with the google ratio at 100, the
        // dialog then shows a native view, keeps the layout visible and clears mAdmobAdView.
        Utils.putStringPreference(app, AdPrefKeys.AD_UNIT_KEY, "");
        Utils.putIntPreference(app, "google_ad_ratio", 100);
        LinearLayout layout = new LinearLayout(app);
        LocalBaseExitDialog exitDialog = loadExitAd(layout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertNull(exitDialog.mAdmobAdView);
        assertEquals(1, layout.getChildCount());
        assertNativeView(layout.getChildAt(0));
    }

    @Test
    public void failedSharedBannerLoadMarksReload() {
        Utils.putStringPreference(app, AdPrefKeys.AD_UNIT_KEY, "");
        app.loadAdd(app);
        // The load is still in progress straight after loadAdd; only after idle has the failure
        // set reload_ad_view and left isAdloaded false.
        assertTrue(app.mAdView.isLoading());
        idle();
        assertFalse(app.isAdloaded());
        assertTrue(Utils.getBooleanPreference(app, "reload_ad_view", false));
    }
}
