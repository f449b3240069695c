/*
 * Only constants, with no logic: two ad unit identifiers and three device identifier strings.
 */
package com.pelvavex.photosuit.utils;

/**
 * Ad values used while the preferences hold none.
 */
public class AdDefaults {
    public static final String DEFAULT_AD_UNIT_ID = "banner_ad_unit";
    public static final String DEFAULT_FB_AD_UNIT_ID = "native_ad_placement";
    public static final String TEST_DEVICE_1 = "25804CCDA8919CFCAD2CCD290EA4DC19";
    public static final String TEST_DEVICE_2 = "FC37AE6EC6944657780318DE877F36FC";
    public static final String TEST_DEVICE_3 = "5AC7F759E696157E9CF705B195C631D0";
}
