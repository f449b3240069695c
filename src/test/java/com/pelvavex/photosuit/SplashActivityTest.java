/*
 * Checks the splash screen's routing: each of its three buttons starts its own screen, and a
 * notify_celebrate extra is passed on unchanged to CelebrateMomentsActivity before splash
 * finishes.
 */
package com.pelvavex.photosuit;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void buttonsOpenTheThreeScreens() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The arrays run in parallel: the button at index i must start the screen at index i.
        // getNextStartedActivity consumes each intent, so the clicks are checked one at a time.
        int[] buttons = {R.id.btn_add_moment, R.id.btn_my_moment, R.id.btn_privacy_policy};
        Class<?>[] screens = {AddMomentActivity.class, MyMomentActivity.class, PrivacyPolicy.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void notificationExtraOpensCelebrateWithTheSameEvent() {
        String json = "{\"event_name\":\"Wedding\",\"duration\":3,\"in_duration\":\"months\"}";
        Intent intent = new Intent().putExtra("notify_celebrate", json);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CelebrateMomentsActivity.class.getName(), started.getComponent().getClassName());
        // The JSON string must arrive byte for byte, lowercase unit included.
        assertEquals(json, started.getStringExtra("notify_celebrate"));
        assertTrue(activity.isFinishing());
    }
}
