/*
 * Drives the My Moments screen under Robolectric. Each test seeds events through DataBaseHelper,
 * builds MyMomentActivity and idles the main looper so that loads and timers run. It then finds
 * the upcoming or completed tab fragment and checks its list order, row taps, confirmation
 * dialogs, countdown text and ad banner. AsyncTask bodies run inline on the calling thread, so
 * queries finish at once, while the results they post to the main thread wait for idle().
 */
package com.pelvavex.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.objects.EventModel;
import com.pelvavex.database.DataBaseHelper;
import com.pelvavex.photosuit.CelebrateMomentsActivity;
import com.pelvavex.photosuit.MyApplication;
import com.pelvavex.photosuit.MyMomentActivity;
import com.pelvavex.photosuit.R;
import com.pelvavex.photosuit.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMomentTabsTest {
    private static final long HOUR = 3600000L;
    private DataBaseHelper db;
    private ActivityController<MyMomentActivity> controller;
    private MyMomentActivity activity;

    @Before
    public void setUp() {
        // Without this executor the paused AsyncTask scheduler would leave the background work
        // pending, and a single idle would not deliver a reload.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = new DataBaseHelper(RuntimeEnvironment.getApplication());
    }

    private void add(String name, long fromNow, boolean active) {
        add(name, fromNow, active, "days");
    }

    private void add(String name, long fromNow, boolean active, String unit) {
        EventModel event = new EventModel();
        event.event_name = name;
        // Every seeded row shares a date 1000 hours in the past and a duration of 5 in the given
        // unit; only the name, alarm time and active flag differ between rows.
        event.date = System.currentTimeMillis() - 1000 * HOUR;
        event.duration = 5;
        event.in_duration = unit;
        event.alarm_time = System.currentTimeMillis() + fromNow;
        event.is_active = active;
        db.insertEventDetails(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(event)), 1L);
    }

    private void idle() {
        // Advances the main looper clock by 2100 ms, so tasks posted with delays up to that long
        // also run, not just the ones due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    private <T extends Fragment> T open(Class<T> type) {
        return open(type, null);
    }

    /**
     * Each call builds a new activity and replaces controller and activity, restoring from
     * savedState when one is given. It returns the first fragment of the requested type, and fails
     * the test if that tab never appeared.
     */
    private <T extends Fragment> T open(Class<T> type, Bundle savedState) {
        controller = Robolectric.buildActivity(MyMomentActivity.class);
        controller = savedState == null ? controller.setup() : controller.setup(savedState);
        activity = controller.get();
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static List<String> names(List<EventModel> events) {
        List<String> names = new ArrayList<>();
        for (EventModel event : events) {
            names.add(event.event_name);
        }
        return names;
    }

    private static View row(RecyclerView list, int position) {
        // Only positions currently bound to a view holder work here; any other position gives null
        // and the itemView access throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void confirm() {
        // Idling after the OK click lets the database change and the list reload that follow the
        // confirmation reach the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_okey).performClick();
        idle();
    }

    @Test
    public void upcomingListsFutureRowsActiveFirstAndTogglesTheAlarm() {
        add("A", 48 * HOUR, true);
        add("B", 24 * HOUR, false);
        add("C", 72 * HOUR, true);
        add("Past", -HOUR, true);
        FragmentUpComing fragment = open(FragmentUpComing.class);
        // A at +48h and C at +72h are active and ascending. B is inactive, so it follows them even
        // though it is nearer, and Past at -1h is excluded.
        assertEquals(Arrays.asList("A", "C", "B"), names(fragment.aryEvent));

        RecyclerView list = fragment.getView().findViewById(R.id.rv_event);
        // Tapping the row body opens a dialog whose tv_remaining shows the event's date in dashed
        // form.
        row(list, 0).performClick();
        Dialog remaining = ShadowDialog.getLatestDialog();
        assertTrue(remaining.isShowing());
        assertEquals(Utils.formatDateDashed(fragment.aryEvent.get(0).date),
                ((TextView) remaining.findViewById(R.id.tv_remaining)).getText().toString());

        // The alarm icon plus confirmation turns A off. A then sorts among the inactive rows after
        // B at +24h, and both the database and the fragment's own list must give C, B, A.
        row(list, 0).findViewById(R.id.iv_alarm).performClick();
        confirm();
        assertEquals(Arrays.asList("C", "B", "A"), names(db.getEventDetails(true)));
        assertEquals(Arrays.asList("C", "B", "A"), names(fragment.aryEvent));
    }

    @Test
    public void completedListsPastRowsNewestFirstOpensAndDeletes() {
        add("Old", -72 * HOUR, true);
        add("Recent", -HOUR, false);
        add("Future", HOUR, true);
        FragmentComplete fragment = open(FragmentComplete.class);
        // Past rows only, newest first: Recent at -1h comes before Old at -72h, the inactive row
        // is included, and Future is left out.
        assertEquals(Arrays.asList("Recent", "Old"), names(fragment.aryEvent));

        RecyclerView list = fragment.getView().findViewById(R.id.rv_complete_event);
        // Tapping a completed row starts CelebrateMomentsActivity with that row's event as JSON
        // under notify_celebrate.
        row(list, 0).performClick();
        android.content.Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CelebrateMomentsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Recent", Utils.eventModelFromJson(started.getStringExtra("notify_celebrate")).event_name);

        // On this tab the icon at position 1 (Old) deletes the row after confirmation, which
        // leaves only Recent in the database and in the list.
        row(list, 1).findViewById(R.id.iv_alarm).performClick();
        confirm();
        assertEquals(Arrays.asList("Recent"), names(db.getEventDetails(false)));
        assertEquals(Arrays.asList("Recent"), names(fragment.aryEvent));
    }

    @Test
    public void tappingACompletedRowWhileTheListReloadsOpensTheRowShown() {
        add("Old", -72 * HOUR, true);
        add("Recent", -HOUR, false);
        FragmentComplete fragment = open(FragmentComplete.class);
        RecyclerView list = fragment.getView().findViewById(R.id.rv_complete_event);

        row(list, 1).findViewById(R.id.iv_alarm).performClick();
        // The reload's query has run; its result reaches the screen when the main thread idles.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_okey).performClick();
        // This tap comes before any idle, while position 1 still shows Old, so the started
        // activity must carry the row on screen and not the reloaded data, which no longer has a
        // second row.
        row(list, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("Old", Utils.eventModelFromJson(started.getStringExtra("notify_celebrate")).event_name);
    }

    @Test
    public void upcomingRowReboundToAnEventUnderOneUnitAwayDropsTheOldCountdown() {
        add("Far", 72 * HOUR, true);
        FragmentUpComing fragment = open(FragmentUpComing.class);
        RecyclerView list = fragment.getView().findViewById(R.id.rv_event);
        // Before the swap, the bound row shows a numeric countdown for Far.
        assertEquals("2", text(row(list, 0), R.id.tv_remaining_value));

        // Far is replaced by an event one hour ahead, which is less than one day, the unit add
        // uses by default. The broadcast with the REFRESH extra makes the tab reload, and the same
        // row then rebinds to Near with its remaining text and value both empty, so nothing of the
        // old countdown stays.
        db.deleteEvent(fragment.aryEvent.get(0).id);
        add("Near", HOUR, true);
        activity.sendBroadcast(new Intent("FRAGMENT_UP_COMING").putExtra("REFRESH", "REFRESH"));
        idle();
        assertEquals("Near", text(row(list, 0), R.id.tv_event_name));
        assertEquals("", text(row(list, 0), R.id.tv_remaining_text));
        assertEquals("", text(row(list, 0), R.id.tv_remaining_value));
    }

    @Test
    public void closingMyMomentsStopsTheRowCountdowns() {
        // A row 100 seconds ahead, counted in seconds, would change its value during the 2.1 s
        // idle if its countdown were still running.
        add("Soon", 100000L, true, "seconds");
        FragmentUpComing fragment = open(FragmentUpComing.class);
        TextView value = row(fragment.getView().findViewById(R.id.rv_event), 0).findViewById(R.id.tv_remaining_value);
        // The text is captured after destroy and compared after another idle; the two must match,
        // so no tick writes to the detached row.
        controller.pause().stop().destroy();
        String shown = value.getText().toString();
        idle();
        assertEquals(shown, value.getText().toString());
    }

    @Test
    public void restoredUpcomingTabRunsItsAdsOnTheLiveScreen() {
        add("A", 48 * HOUR, true);
        open(FragmentUpComing.class);
        Bundle state = new Bundle();
        // Saving the state and tearing the activity down makes the next open restore the fragment
        // from the bundle rather than create a new one.
        controller.saveInstanceState(state).pause().stop().destroy();

        // The first counted action replaces the banner.
        Utils.putIntPreference(RuntimeEnvironment.getApplication(), "rotate_position", 1);
        // The tap that opens the dialog counts as an action, and with rotate_position at 1 it
        // replaces the banner. The assertion checks that the application's current mAdView sits in
        // the restored activity's adLayout.
        FragmentUpComing fragment = open(FragmentUpComing.class, state);
        row(fragment.getView().findViewById(R.id.rv_event), 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        LinearLayout adLayout = activity.findViewById(R.id.adLayout);
        assertSame(((MyApplication) RuntimeEnvironment.getApplication()).mAdView, adLayout.getChildAt(0));
    }

    @Test
    public void emptyListShowsNoRecord() {
        // With no rows seeded, the completed tab shows its no-record text and hides its list.
        FragmentComplete fragment = open(FragmentComplete.class);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.tv_no_record).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.rv_complete_event).getVisibility());
    }
}
