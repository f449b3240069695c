/*
 * Handles the alarm broadcast by posting a notification for the event saved under
 * "ALARM_EVENT_DETAILS" and then arming the next alarm. onReceive hands a loaded event to
 * showNotification, which builds a notification that opens SplashActivity with the event as JSON
 * and then sends refresh broadcasts. scheduleAlarm first calls cancelAlarm, then asks Utils for
 * the next alarm time and sets a wake-up alarm that fires this same receiver. The alarmManager and
 * alarmIntent fields are shared by scheduleAlarm and cancelAlarm. EventReceiver is disabled on
 * every cancel and enabled again only when a new alarm is set.
 */
package com.android.alarmservice;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.android.objects.EventModel;
import com.pelvavex.photosuit.R;
import com.pelvavex.photosuit.SplashActivity;
import com.pelvavex.photosuit.utils.AppLogger;
import com.pelvavex.photosuit.utils.Utils;

public class EventAlarmReceiver
        extends
            BroadcastReceiver
{
    private String logTag = EventAlarmReceiver.class.getSimpleName();

    /**
     * Broadcast that fires this receiver when the alarm goes off.
     */
    private PendingIntent alarmIntent;

    /**
     * The AlarmManager is used to schedule your Alarm Receiver
     */
    private AlarmManager alarmManager;

    /**
     * Shows the notification for the saved event, if one is saved, and schedules the next alarm.
     */
    @Override
    public void onReceive(
            Context context,
            Intent intent)
    {
        // A null model means no event is saved, so no notification is shown, but rescheduling
        // below still runs.
        EventModel eventModel = Utils.loadEventModel(context, "ALARM_EVENT_DETAILS");
        if (eventModel != null)
        {
            showNotification(context, eventModel);
        }

        // Runs on every broadcast, so each alarm arms the next one and the chain continues.
        scheduleAlarm(context);

    }

    /**
     * Posts one notification for the given event; eventModel must not be null.
     */
    public void showNotification(
            Context context,
            EventModel eventModel)
    {

        Intent intent = new Intent(context, SplashActivity.class);
        // SplashActivity receives the whole event, serialized to JSON, under the
        // "notify_celebrate" extra.
        intent.putExtra("notify_celebrate", Utils.eventModelToJson(eventModel));

        // unique action so each notification gets its own PendingIntent
        intent.setAction(Long.toString(System.currentTimeMillis()));
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so a tap opens SplashActivity a
        // single time.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26; creating a channel that already exists
        // keeps the user's changes to it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel("happy_wedding_channel", "my_channel",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("This is my channel");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // Values are milliseconds that alternate off and on, starting with a 100 ms pause and
            // then 200 ms of vibration.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // The channel id must match the one created above; before API 26 it is ignored.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "happy_wedding_channel");

        // Fills the format string with the event name, the formatted duration and the lowercased
        // in_duration; in_duration must not be null here.
        String notificationTxt = String.format(context.getString(R.string.msg_notification_text), eventModel.event_name,
                Utils.formatCount(eventModel.duration), eventModel.in_duration.toLowerCase());

        NotificationCompat.Style style = new NotificationCompat.BigTextStyle().bigText(notificationTxt);

        Bitmap bitmapLarge = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        mBuilder
                .setStyle(style)
                .setSmallIcon(R.drawable.app_icon_notification)
                .setLargeIcon(bitmapLarge)
                .setColor(Utils.getColor(context, R.color.colorPrimary))
                .setColorized(true)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(notificationTxt)
                .setSound(soundUri)
                .setContentIntent(pIntent)
                .setAutoCancel(true);

        // The cast keeps the low 32 bits of the clock, so each notification gets a new id and does
        // not replace an earlier one.
        mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
        sendRefreshBroadcasts(context);
    }

    /**
     * Schedules the alarm
     */
    public void scheduleAlarm(
            Context context)
    {
        // Cancelling first removes any pending alarm and disables EventReceiver, which is
        // re-enabled below only if a new time is found.
        cancelAlarm(context);
        try
        {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Same target class, request code 0 and flags 0 as in cancelAlarm, so both methods
            // refer to the same PendingIntent.
            alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, EventAlarmReceiver.class), 0);
            long scheduledTime = Utils.scheduleNextEventAlarm(context);
            // Loaded only for the log lines below; scheduling depends on scheduledTime alone.
            EventModel eventModel = Utils.loadEventModel(context, "ALARM_EVENT_DETAILS");
            if (eventModel != null)
            {
                AppLogger.log(logTag,
                        "********************************************************************");
                AppLogger.log(logTag, "Upcoming Event is- " + eventModel.toString());
                AppLogger.log(logTag,
                        "Upcoming Event is- " + Utils.formatDateDashed(eventModel.alarm_time));
                AppLogger.log(logTag, "Upcoming Event is- " + Utils.formatDateDashed(scheduledTime));
                AppLogger.log(logTag,
                        "********************************************************************");
            }
            // A time of zero or less means there is no next event, so no alarm is set and
            // EventReceiver stays disabled.
            if (scheduledTime > 0)
            {
                // Since API 19, set() is inexact, so the alarm may be delivered somewhat after
                // scheduledTime.
                alarmManager.set(AlarmManager.RTC_WAKEUP, scheduledTime, alarmIntent);

                ComponentName receiver = new ComponentName(context, EventReceiver.class);
                PackageManager pm = context.getPackageManager();
                pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
            }

        }
        catch (Exception e)
        {
            // Failures are logged and swallowed, so onReceive always returns normally.
            AppLogger.logException(e);
        }
    }

    /**
     * Cancels the alarm.
     */
    public void cancelAlarm(
            Context context)
    {
        // If the alarm has been set, cancel it.
        try
        {
            // On a fresh receiver instance the fields are still null, so they are built here for
            // the cancel call.
            if (alarmManager == null)
            {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, EventAlarmReceiver.class), 0);
            }
            if (alarmManager != null)
            {
                alarmManager.cancel(alarmIntent);
            }

            // Disable EventReceiver while no alarm is scheduled.
            ComponentName receiver = new ComponentName(context, EventReceiver.class);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
        catch (Exception e)
        {
            AppLogger.logException(e);
        }
    }

    /**
     * Sends two implicit broadcasts, "FRAGMENT_UP_COMING" and "FRAGMENT_COMPLETE", each with the
     * extra REFRESH set to "REFRESH", so registered listeners can reload after a notification.
     * Each inner block scopes its own intent and bundle, which lets the variable names be reused.
     */
    public void sendRefreshBroadcasts(
            Context context)
    {
        {
            Intent myIntent1 = new Intent();
            myIntent1.setAction("FRAGMENT_UP_COMING");
            Bundle b = new Bundle();
            b.putString("REFRESH", "REFRESH");
            myIntent1.putExtras(b);
            context.sendBroadcast(myIntent1);
        }
        {
            Intent myIntent1 = new Intent();
            myIntent1.setAction("FRAGMENT_COMPLETE");
            Bundle b = new Bundle();
            b.putString("REFRESH", "REFRESH");
            myIntent1.putExtras(b);
            context.sendBroadcast(myIntent1);
        }
    }
}
