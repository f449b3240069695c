package com.pelvavex.photosuit.utils;

public class Constants {
    // Preference keys of the two ad networks' switches.
    public static final String PRIMARY_AD_ENABLED = "primary_ad_enabled";
    public static final String SECONDARY_AD_ENABLED = "secondary_ad_enabled";
    // Utils.getNextAlarmTime's answer when the time cannot be built.
    public static final long DEFAULT_ALARM_TIME = 0L;
}
