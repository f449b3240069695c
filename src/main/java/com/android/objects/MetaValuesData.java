/*
 * Groups settings into public fields: int switches and counts, strings for positions and the
 * update URL, nested ad id and ratio holders, and a list of AddData entries. The three inner
 * classes are non-static, so each instance needs an enclosing MetaValuesData.
 */
package com.android.objects;

import com.pelvavex.photosuit.bd.c;

import java.util.ArrayList;

public class MetaValuesData {

    @c(a = "show_progress")
    public int show_progress;

    @c(a = "progress_delay")
    public int progress_delay;

    @c(a = "rate_us_count")
    public int rate_us_count;

    /**
     * From here on, several field names differ from their keys: update_app for is_update,
     * update_url for update_app_url and current_version_code for current_app_version.
     */
    @c(a = "is_update")
    public int update_app;

    @c(a = "update_app_url")
    public String update_url;

    @c(a = "current_app_version")
    public int current_version_code;

    /**
     * Held as a String, unlike the int counters around it.
     */
    @c(a = "show_ad_after_days")
    public String show_ad_after_days;

    @c(a = "admob_ad_id")
    public AdmobAdId admob_ad_id;

    @c(a = "fb_ad_id")
    public FbAdId fb_ad_id;

    @c(a = "interstitial_position")
    public String interstitial_position;

    @c(a = "direct_position")
    public String direct_position;

    @c(a = "rotate_data")
    public int rotate_data;

    @c(a = "rotate_position")
    public String rotate_position;

    @c(a = "blog_data")
    public int blog_data;

    @c(a = "ad_ratio")
    public AdRatio ad_ratio;

    @c(a = "reload_ad_view")
    public int reload_ad_view;

    /**
     * Starts as an empty list, so it is non-null after construction unless it is later replaced.
     */
    @c(a = "ad_data")
    public ArrayList<AddData> addDatas = new ArrayList<>();

    @c(a = "flickr_img")
    public int flickr_img;

    public class AdmobAdId {
        @c(a = "banner")
        public String banner;

        @c(a = "interstitial")
        public String interstitial;
    }

    public class FbAdId {
        @c(a = "banner")
        public String banner;

        @c(a = "interstitial")
        public String interstitial;

        /**
         * Named nativefb because native is a reserved word in Java; its key is still native.
         */
        @c(a = "native")
        public String nativefb;
    }

    public class AdRatio {

        @c(a = "google")
        public int google_ad_ratio;

        @c(a = "facebook")
        public int facebook_ad_ratio;
    }
}
