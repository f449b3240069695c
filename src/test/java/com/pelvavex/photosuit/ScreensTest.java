/*
 * Covers three small screens: CelebrateMomentsActivity reading an event from a JSON extra, the
 * help screen that AddMomentActivity opens only once, and the privacy policy web view.
 */
package com.pelvavex.photosuit;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.objects.EventModel;
import com.pelvavex.photosuit.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void celebrateShowsTheEvent() {
        EventModel event = new EventModel();
        event.event_name = "Wedding";
        event.duration = 3;
        // The unit is stored as MONTHS but must be displayed as 3 Months, with only the first
        // letter capitalised.
        event.in_duration = "MONTHS";
        Intent intent = new Intent().putExtra("notify_celebrate", Utils.eventModelToJson(event));
        CelebrateMomentsActivity activity = Robolectric.buildActivity(CelebrateMomentsActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("Wedding", text(activity, R.id.tv_name));
        assertEquals("3 Months", text(activity, R.id.tv_duration));
        assertEquals(activity.getString(R.string.completed), text(activity, R.id.tv_event_text));
    }

    @Test
    public void celebrateWithoutTheExtraFinishes() {
        // Without the notify_celebrate extra the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(CelebrateMomentsActivity.class).setup().get().isFinishing());
    }

    @Test
    public void helpOpensOnTheFirstAddMomentOnly() {
        // With fresh preferences help has not been seen, so the first AddMomentActivity starts
        // HelpActivity.
        AddMomentActivity first = Robolectric.buildActivity(AddMomentActivity.class).setup().get();
        Intent started = shadowOf(first).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started).setup().get();
        // Creating HelpActivity stores SHOW_HELP_SCREEN as true, and that stops the second
        // AddMomentActivity from starting it again.
        assertTrue(Utils.getBooleanPreference(help, "SHOW_HELP_SCREEN", false));

        AddMomentActivity second = Robolectric.buildActivity(AddMomentActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void privacyPolicyLoadsItsUrl() {
        PrivacyPolicy activity = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // The web view's last loaded URL must be the screen's fixed privacy-policy address.
        assertEquals("https://privacy.example/privacy-policy", shadowOf(webView).getLastLoadedUrl());
    }
}
