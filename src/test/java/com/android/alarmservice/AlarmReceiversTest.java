/*
 * Robolectric tests of the alarm receivers, checked through shadows of AlarmManager,
 * NotificationManager and the application's broadcasts. Events go into DataBaseHelper, and the
 * event whose alarm is pending is stored with Utils.saveEventModel under ALARM_EVENT_DETAILS.
 * EventAlarmReceiver is expected to notify for the saved event, broadcast two fragment actions and
 * arm the next upcoming event. EventReceiver re-arms on boot, and AlarmReceiver keeps a repeating
 * alarm that counts notifications. appStartSchedulesTheRepeatAlarm calls nothing itself, so it
 * depends on application startup having scheduled that alarm.
 */
package com.android.alarmservice;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.objects.EventModel;
import com.pelvavex.database.DataBaseHelper;
import com.pelvavex.photosuit.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiversTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Finds the alarm whose PendingIntent targets the given receiver, compared by class name, and
     * returns the first match, or null when none exists.
     */
    private ScheduledAlarm alarmFor(Class<?> receiver) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /** An active event, 3 months, whose alarm is an hour ahead; returns its alarm time. */
    private long insertUpcomingEvent() {
        EventModel event = new EventModel();
        event.event_name = "Wedding";
        event.duration = 3;
        event.in_duration = "MONTHS";
        // One hour ahead makes this the next upcoming alarm, and the tests compare trigger times
        // against this exact value.
        event.alarm_time = System.currentTimeMillis() + 3600000L;
        event.is_active = true;
        ArrayList<EventModel> events = new ArrayList<>();
        events.add(event);
        new DataBaseHelper(context).insertEventDetails(context, events, 1);
        return event.alarm_time;
    }

    @Test
    public void eventAlarmNotifiesBroadcastsAndSetsTheNextAlarm() {
        // The fired event lies in the past, and its duration of 1000 days is expected to show in
        // the notification as 1k days.
        long next = insertUpcomingEvent();
        EventModel fired = new EventModel();
        fired.event_name = "Birthday";
        fired.duration = 1000;
        fired.in_duration = "DAYS";
        fired.alarm_time = System.currentTimeMillis() - 1000;
        // Saving under ALARM_EVENT_DETAILS marks Birthday as the event whose alarm has just fired.
        Utils.saveEventModel(context, fired, "ALARM_EVENT_DETAILS");

        // The intent carries no extras, so everything asserted below comes from the saved event
        // and the database.
        new EventAlarmReceiver().onReceive(context, new Intent());

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(nm).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Birthday: 1k days completed!",
                notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        List<String> actions = new ArrayList<>();
        for (Intent sent : shadowOf((Application) context).getBroadcastIntents()) {
            actions.add(sent.getAction());
        }
        // Both actions must be broadcast, in any order.
        assertTrue(actions.contains("FRAGMENT_UP_COMING") && actions.contains("FRAGMENT_COMPLETE"));

        ScheduledAlarm alarm = alarmFor(EventAlarmReceiver.class);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The new alarm is the inserted Wedding event, and that event also replaces Birthday as
        // the saved one.
        assertEquals(next, alarm.triggerAtTime);
        assertEquals("Wedding", Utils.loadEventModel(context, "ALARM_EVENT_DETAILS").event_name);
        // The boot receiver component is expected to be enabled afterward.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, EventReceiver.class)));
    }

    @Test
    public void eventAlarmWithNoSavedEventStillSetsTheNextAlarm() {
        long next = insertUpcomingEvent();

        new EventAlarmReceiver().onReceive(context, new Intent());

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // No saved event means no notification, yet the alarm for the inserted event is set.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertEquals(next, alarmFor(EventAlarmReceiver.class).triggerAtTime);
    }

    @Test
    public void noEventAlarmIsSetForAPassedEventWhileTheSavedOneIsAhead() {
        EventModel passed = new EventModel();
        passed.event_name = "Birthday";
        passed.in_duration = "days";
        passed.alarm_time = System.currentTimeMillis() - 3600000L;
        passed.is_active = true;
        ArrayList<EventModel> events = new ArrayList<>();
        events.add(passed);
        new DataBaseHelper(context).insertEventDetails(context, events, 1);
        // The saved event lies ahead but is no longer active, as after it is switched off.
        EventModel saved = new EventModel();
        saved.event_name = "Wedding";
        saved.alarm_time = System.currentTimeMillis() + 3600000L;
        Utils.saveEventModel(context, saved, "ALARM_EVENT_DETAILS");

        // stopAlarms must leave no event alarm, neither for the passed database event nor for the
        // saved one that lies ahead.
        Utils.stopAlarms(context);

        assertNull(alarmFor(EventAlarmReceiver.class));
    }

    @Test
    public void bootCompletedSetsTheEventAlarmAgain() {
        long next = insertUpcomingEvent();
        // Inserting an event alone schedules nothing; only the boot broadcast arms it.
        assertNull(alarmFor(EventAlarmReceiver.class));

        new EventReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(next, alarmFor(EventAlarmReceiver.class).triggerAtTime);
    }

    @Test
    public void appStartSchedulesTheRepeatAlarm() {
        // There is no setup here, so the alarm must already exist from application startup.
        ScheduledAlarm alarm = alarmFor(AlarmReceiver.class);
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        // The REPEAT_TIME preference must hold the same time as the alarm, formatted by
        // Utils.formatDateDashed.
        assertEquals(Utils.formatDateDashed(alarm.triggerAtTime),
                Utils.getStringPreference(context, "REPEAT_TIME", ""));
    }

    @Test
    public void repeatAlarmCountsAndSchedulesTheNextOne() {
        // Cancelling first shows that the alarm checked later was set by onReceive, not left over
        // from startup.
        new AlarmReceiver().cancelAlarm(context);
        assertNull(alarmFor(AlarmReceiver.class));

        new AlarmReceiver().onReceive(context, new Intent());

        // One received alarm raises notification_generate_count from its default of 0 to 1.
        assertEquals(1, Utils.getIntPreference(context, "notification_generate_count", 0));
        assertTrue(alarmFor(AlarmReceiver.class).triggerAtTime > System.currentTimeMillis());
    }
}
