package com.android.alarmservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvavex.photosuit.utils.AppLogger;
import com.pelvavex.photosuit.utils.Utils;

/**
 * The repeating alarm: once a day, at a random time, it counts itself and arms the event alarm
 * again.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private String logTag = AlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.incrementNotificationCount(context);
        Utils.stopEventProfile(context);
        scheduleAlarm(context);
    }

    /**
     * Sets the next repeat for tomorrow and stores its time under REPEAT_TIME.
     */
    public void scheduleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long time = Utils.getNextAlarmTime(1);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, getAlarmIntent(context));
        Utils.putStringPreference(context, "REPEAT_TIME", Utils.formatDateDashed(time));
        AppLogger.log(logTag, "repeat alarm set for " + Utils.formatDateDashed(time));
    }

    public void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent(context));
    }

    private PendingIntent getAlarmIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
    }
}
