package com.pelvavex.photosuit.utils;

/**
 * Preference keys of the ad settings.
 */
public class AdPrefKeys {
    public static final String AD_UNIT_KEY = "ad_unit_id";
    public static final String FB_AD_UNIT_KEY = "fb_ad_unit_id";
    public static final String AD_HIDDEN_KEY = "ad_hidden";
}
