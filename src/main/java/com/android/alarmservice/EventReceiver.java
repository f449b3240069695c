package com.android.alarmservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Enabled by EventAlarmReceiver only while an event alarm is pending. Alarms do not survive a
 * reboot, so on BOOT_COMPLETED it sets the event alarm again.
 */
public class EventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            new EventAlarmReceiver().scheduleAlarm(context);
        }
    }
}
