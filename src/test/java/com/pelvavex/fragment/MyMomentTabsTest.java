package com.pelvavex.fragment;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.objects.EventModel;
import com.pelvavex.database.DataBaseHelper;
import com.pelvavex.photosuit.CelebrateMomentsActivity;
import com.pelvavex.photosuit.MyMomentActivity;
import com.pelvavex.photosuit.R;
import com.pelvavex.photosuit.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMomentTabsTest {
    private static final long HOUR = 3600000L;
    private DataBaseHelper db;
    private MyMomentActivity activity;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = new DataBaseHelper(RuntimeEnvironment.getApplication());
    }

    private void add(String name, long fromNow, boolean active) {
        EventModel event = new EventModel();
        event.event_name = name;
        event.date = System.currentTimeMillis() - 1000 * HOUR;
        event.duration = 5;
        event.in_duration = "days";
        event.alarm_time = System.currentTimeMillis() + fromNow;
        event.is_active = active;
        db.insertEventDetails(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(event)), 1L);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    private <T extends Fragment> T open(Class<T> type) {
        activity = Robolectric.buildActivity(MyMomentActivity.class).setup().get();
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
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void confirm() {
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
        assertEquals(Arrays.asList("A", "C", "B"), names(fragment.aryEvent));

        RecyclerView list = fragment.getView().findViewById(R.id.rv_event);
        row(list, 0).performClick();
        Dialog remaining = ShadowDialog.getLatestDialog();
        assertTrue(remaining.isShowing());
        assertEquals(Utils.formatDateDashed(fragment.aryEvent.get(0).date),
                ((TextView) remaining.findViewById(R.id.tv_remaining)).getText().toString());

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
        assertEquals(Arrays.asList("Recent", "Old"), names(fragment.aryEvent));

        RecyclerView list = fragment.getView().findViewById(R.id.rv_complete_event);
        row(list, 0).performClick();
        android.content.Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CelebrateMomentsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Recent", Utils.eventModelFromJson(started.getStringExtra("notify_celebrate")).event_name);

        row(list, 1).findViewById(R.id.iv_alarm).performClick();
        confirm();
        assertEquals(Arrays.asList("Recent"), names(db.getEventDetails(false)));
        assertEquals(Arrays.asList("Recent"), names(fragment.aryEvent));
    }

    @Test
    public void emptyListShowsNoRecord() {
        FragmentComplete fragment = open(FragmentComplete.class);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.tv_no_record).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.rv_complete_event).getVisibility());
    }
}
