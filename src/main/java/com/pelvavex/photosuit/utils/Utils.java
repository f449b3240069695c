/*
 * Static helpers for an Android app: preferences, JSON storage of EventModel, ad gating, alarm
 * scheduling, date and size formatting, device facts and image loader setup. The stateful helpers
 * read and write one private SharedPreferences file named after the package, so counters and
 * thresholds persist between calls and the put and get methods share that store. The ad gating
 * methods expect an increment call for each counted event and then a canShow call, which both
 * decides and rewrites the stored counters. Event alarm helpers keep the chosen EventModel as JSON
 * under ALARM_EVENT_DETAILS and pass scheduling to the alarm receiver classes. Most other helpers
 * catch their exceptions and return an empty string, zero, false or null instead.
 */
package com.pelvavex.photosuit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.alarmservice.AlarmReceiver;
import com.android.alarmservice.EventAlarmReceiver;
import com.android.objects.EventModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pelvavex.database.DataBaseHelper;
import com.pelvavex.photosuit.MyApplication;
import com.pelvavex.photosuit.http.RequestParams;
import com.pelvavex.photosuit.imageloader.DisplayImageOptions;
import com.pelvavex.photosuit.imageloader.ImageLoader;
import com.pelvavex.photosuit.imageloader.ImageLoaderConfiguration;
import com.pelvavex.photosuit.memorycache.MemoryCache;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Holds no instance state apart from LOG_TAG; every method is static and takes the Context or
 * values it needs.
 */
public class Utils {
    /**
     * Tag passed to AppLogger by most of the ad counter, alarm and repeat-alarm helpers; being
     * public and non-final, any code can reassign it.
     */
    public static String LOG_TAG = "Utils";

    /**
     * Picks the Holo light dialog theme without action bar on Honeycomb and later, and the plain
     * light no-title theme on older releases; createThemeWrapperForActivity and
     * createThemeWrapperForContext make the same choice.
     */
    public static ContextThemeWrapper createThemeWrapper(Activity act) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? new ContextThemeWrapper(act, android.R.style.Theme_Holo_Light_Dialog_NoActionBar) : new ContextThemeWrapper(act, android.R.style.Theme_Light_NoTitleBar);
    }

    /**
     * Returns true only for a string that still has characters after trimming, so null, empty and
     * whitespace-only input all give false.
     */
    public static boolean isNonBlank(String value) {
        try {
            if(value!=null && value.trim().length()>0){
                return true;
            }
        }catch (Exception e){
            AppLogger.logException(e);
        }
        return false;
    }

    /**
     * All preference helpers use the same private file named after the package, so a key written
     * here is seen by every getter here. apply() updates the in-memory copy at once and writes to
     * disk in the background, which is why the counter methods can read a value straight after
     * writing it.
     */
    public static void putStringPreference(Context context, String preferenceName, String strValue) {
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(preferenceName, strValue);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From API 23 the ContextCompat lookup is used; older releases go through Resources.getColor
     * directly.
     */
    public static int getColor(Context context, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, colorId);
        } else {
            return context.getResources().getColor(colorId);
        }
    }

    /**
     * Unlike the put helpers, the getters catch nothing, so a value of another type stored under
     * the same key throws a ClassCastException to the caller.
     */
    public static String getStringPreference(Context context, String preferenceName, String defaultValue) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPrefs.getString(preferenceName, defaultValue);
    }


    /**
     * The ad, notification and common counters are all stored through this method and read back
     * with getIntPreference.
     */
    public static void putIntPreference(Context context, String preferenceName, int intValue) {
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putInt(preferenceName, intValue);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getIntPreference(Context context, String preferenceName, int defaultValue) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPrefs.getInt(preferenceName, defaultValue);
    }


    public static void putLongPreference(Context context, String preferenceName, long longValue) {
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putLong(preferenceName, longValue);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null Boolean fails when unboxed for putBoolean; the catch prints the trace and nothing is
     * stored.
     */
    public static void putBooleanPreference(Context context, String preferenceName, Boolean value) {
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean(preferenceName, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Serialises the event with Gson and stores the JSON under the key. A null event writes
     * nothing, so whatever was stored under that key before is kept.
     */
    public static void saveEventModel(Context context, EventModel event, String key) {
        if (event != null) {
            Type type = new TypeToken<EventModel>() {
            }.getType();
            String response = new Gson().toJson(event, type);
            putStringPreference(context, key, response);
        }
    }


    /**
     * Stores the event for the event alarm under the key, as saveEventModel does.
     */
    public static void setEventAlarm(Context context, EventModel event, String key) {
        saveEventModel(context, event, key);
    }

    /**
     * A missing key yields the empty default, and Gson parses an empty string to null, so callers
     * get null when nothing was saved. Malformed JSON is not caught here and reaches the caller.
     */
    public static EventModel loadEventModel(Context context, String key) {
        String response = getStringPreference(context, key, "");

        Type type = new TypeToken<EventModel>() {
        }.getType();

        return new Gson().fromJson(response, type);
    }



    /**
     * A null event gives an empty string; otherwise the Gson JSON for the event is returned.
     */
    public static String eventModelToJson(EventModel event) {
        String text = "";
        if (event != null) {
            Type type = new TypeToken<EventModel>() {
            }.getType();
            text = new Gson().toJson(event, type);
        }
        return text;
    }

    /**
     * Inverse of eventModelToJson; an empty string gives null, as in loadEventModel.
     */
    public static EventModel eventModelFromJson(String json) {
        Type type = new TypeToken<EventModel>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }



    /**
     * A null default fails on unboxing before any lookup is made.
     */
    public static boolean getBooleanPreference(Context context, String preferenceName, Boolean defaultValue) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean(preferenceName, defaultValue);
    }

    /**
     * Calls toggleSoftInput with SHOW_FORCED, so the keyboard is toggled for whatever currently
     * has input focus; failures are only logged under the Keyboard tag.
     */
    public static void showKeyboard(Context context, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            AppLogger.log("Keyboard", "Show- " + e.getMessage());
        }
    }

    /**
     * Hides the keyboard using the given view's window token; a null view throws inside the try
     * and is only logged.
     */
    public static void hideKeyboard(Activity activity, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            AppLogger.log("Keyboard", "Hide- " + e.getMessage());
        }
    }


    /**
     * Runs cancelEventAlarm first and then stopEventProfile, which calls scheduleAlarm on a new
     * EventAlarmReceiver; each step catches and logs its own failure, so the second runs even if
     * the first fails.
     */
    public static void stopAlarms(Context context) {
        cancelEventAlarm(context);
        stopEventProfile(context);
    }


    public static void stopEventProfile(Context context) {
        try {
            new EventAlarmReceiver().scheduleAlarm(context);
        } catch (Exception e) {
            AppLogger.log("Utils", "In Stop Profile " + e.toString());
        }
    }

    /**
     * The log line is written only when cancelAlarm returns without throwing;
     * scheduleNextEventAlarm also calls this before replacing a stored event.
     */
    public static void cancelEventAlarm(Context context) {
        try {
            new EventAlarmReceiver().cancelAlarm(context);
            AppLogger.log("Utils", "after stoping : Alarm is not active");
        } catch (Exception e) {
            AppLogger.log("Utils", "In Stop Profile " + e.toString());
        }
    }

    /**
     * Sets the user agent stored under User_Agent, or an empty one when none is stored, a 60,000
     * ms timeout from 1 * 60 * 1000, and turns retries on.
     */
    public static void configureRequest(Activity context, RequestParams request) {
        request.setUserAgent(getStringPreference(context, "User_Agent", ""));
        request.setTimeout(1 * 60 * 1000);
        request.setShouldRetry(true);
    }


    /**
     * Both ad switches default to off when their key has never been written.
     */
    public static boolean isPrimaryAdEnabled(Context context) {
        return getBooleanPreference(context, Constants.PRIMARY_AD_ENABLED, false);
    }

    public static boolean isSecondaryAdEnabled(Context context) {
        return getBooleanPreference(context, Constants.SECONDARY_AD_ENABLED, false);
    }

    /**
     * Stored and current dates are kept as dd-MM-yyyy text and converted to yyyy-MM-dd because
     * daysBetween only parses that pattern. If the stored date does not parse, reformatDate gives
     * an empty string and daysBetween returns 0.
     */
    public static boolean shouldLoadAd(Context context) {
        String lastUpdate, currentUpdate;
        lastUpdate = getStringPreference(context, "last_user_ad_update_date", "01-01-2016");
        currentUpdate = formatDate(new Date().getTime(), "dd-MM-yyyy");

        int dayDifferent = daysBetween(reformatDate(lastUpdate, "dd-MM-yyyy", "yyyy-MM-dd"), reformatDate(currentUpdate, "dd-MM-yyyy", "yyyy-MM-dd"));
        AppLogger.log("checkForAdLoad", "last_update:" + lastUpdate);
        AppLogger.log("checkForAdLoad", "current_update:" + currentUpdate);
        AppLogger.log("checkForAdLoad", "day_different:" + dayDifferent);
        // A show_ad_after_days of 0, including the unset default, always allows the ad. Otherwise
        // the gap must be strictly greater: with a value of 3, a stored date ten days back gives
        // 10 > 3 and true, while exactly 3 days gives false.
        if (getIntPreference(context, "show_ad_after_days", 0) == 0) {
            return true;
        } else {
            return dayDifferent > getIntPreference(context, "show_ad_after_days", 0);
        }
    }


    /**
     * Returns 1 or 2 from a weighted draw over the two stored ratios. Example: google 70 and
     * facebook 30 draw from 1 to 100; 71 or more gives 2, otherwise 1. With the defaults of 100
     * and 0 the draw never exceeds 100, so 1 is always returned.
     */
    public static int pickAdNetwork(Context context) {
        int googleRatio = getIntPreference(context, "google_ad_ratio", 100);
        int facebookRatio = getIntPreference(context, "facebook_ad_ratio", 0);

        int ratioTotal = googleRatio + facebookRatio;
        int result = randomInt(1, ratioTotal);

        AppLogger.log("GetRandomAd", "Google Ratio: " + googleRatio);
        AppLogger.log("GetRandomAd", "Facebook Ratio: " + facebookRatio);
        AppLogger.log("GetRandomAd", "Random Number: " + result);

        return result > googleRatio ? 2 : 1;
    }


    /**
     * Loads the font asset on every call; null is returned if the asset cannot be read, so callers
     * must handle a null Typeface.
     */
    public static Typeface getRobotoMedium(Context context) {
        Typeface robotoMedium = null;
        try {
            robotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return robotoMedium;
    }

    public static Typeface getRobotoRegular(Context context) {
        Typeface robotoRegular = null;
        try {
            robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return robotoRegular;
    }

    /**
     * Only mobile and Wi-Fi networks are asked about; connected or still connecting on either
     * gives true, and every other case, including an exception, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                // Mobile data
                NetworkInfo networkInfoMobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Wi-Fi
                NetworkInfo networkInfoWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Check if connected
                if (networkInfoMobile != null && networkInfoMobile.isConnectedOrConnecting()) {
                    return true;
                } else {
                    if (networkInfoWifi != null && networkInfoWifi.isConnectedOrConnecting()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return false;
    }

    /**
     * Returns ANDROID_ID when present; a null or empty value, or an exception, leaves the fallback
     * text No DeviceId.
     */
    public static String getDeviceId(Context context) {
        String id = "No DeviceId";
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null)
                id = "No DeviceId";
            else if (id.length() <= 0)
                id = "No DeviceId";
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return id;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getAppVersionCode(Context context) {
        int code = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = pInfo.versionCode;
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return code;
    }

    /**
     * Adds one to notification_generate_count, starting from 0 when the key is unset.
     */
    public static void incrementNotificationCount(Context context) {
        int count = getIntPreference(context, "notification_generate_count", 0) + 1;
        putIntPreference(context, "notification_generate_count", count);
    }

    /**
     * Zeroes both progress counters and draws a new progress_ad_count threshold. With the default
     * interstitial_position of 7 the draw is randomInt(5, 7); for positions of 3 or less it is
     * randomInt(1, position).
     */
    public static void resetProgressAdCounters(Context context) {
        int fullProgressAd = getIntPreference(context, "interstitial_position", 7);
        putIntPreference(context, "progress_ad_counter", 0);
        putIntPreference(context, "ad_counter_progress", 0);

        if (fullProgressAd > 3)
            putIntPreference(context, "progress_ad_count", randomInt(fullProgressAd - 2, fullProgressAd));
        else
            putIntPreference(context, "progress_ad_count", randomInt(1, fullProgressAd));

        // Read back only to log the threshold just stored.
        int adCount = getIntPreference(context, "progress_ad_count", 0);
        AppLogger.log(LOG_TAG, "canShowAd set after progress_ad_count:" + adCount);
    }

    /**
     * Both counters rise by one together; canShowProgressAd later resets them on different paths,
     * so their values can drift apart between shown ads.
     */
    public static void incrementProgressAdCounters(Context context) {
        int progressAdCounter = getIntPreference(context, "progress_ad_counter", 0) + 1;
        putIntPreference(context, "progress_ad_counter", progressAdCounter);
        int adCounter = getIntPreference(context, "ad_counter_progress", 0) + 1;
        putIntPreference(context, "ad_counter_progress", adCounter);
        AppLogger.log(LOG_TAG, "PROGRESS_AD_COUNTER *** " + getIntPreference(context, "progress_ad_counter", 0));
        AppLogger.log(LOG_TAG, "AD_COUNTER_PROGRESS *** " + getIntPreference(context, "ad_counter_progress", 0));
    }

    /**
     * Decides whether a progress ad may show and rewrites the counters as a side effect, so each
     * call should match one event counted by incrementProgressAdCounters. Returns false on any
     * exception.
     */
    public static boolean canShowProgressAd(Context context) {
        try {
            int progress_ad_counter = getIntPreference(context, "progress_ad_counter", 0);
            int progressAd = getIntPreference(context, "interstitial_position", 7);
            int ad_counter = getIntPreference(context, "ad_counter_progress", 0);
            // When no threshold has been drawn yet, the threshold falls back to the position
            // itself.
            int adCount = getIntPreference(context, "progress_ad_count", progressAd);
            AppLogger.log(LOG_TAG, "#### canShowAd progress_ad_counter:" + progress_ad_counter);
            AppLogger.log(LOG_TAG, "#### canShowAd interstitial_position:" + progressAd);
            AppLogger.log(LOG_TAG, "#### canShowAd ad_counter_progress:" + ad_counter);
            AppLogger.log(LOG_TAG, "#### canShowAd progress_ad_count:" + adCount);

            // The three checks run in this order and each one returns. With interstitial_position
            // 7: when ad_counter_progress equals 7 exactly, the ad shows. Otherwise, once
            // progress_ad_counter reaches 7, nothing shows. Otherwise the ad shows once
            // ad_counter_progress reaches the drawn progress_ad_count. Both counters are raised
            // together by incrementProgressAdCounters; each shown ad restarts ad_counter_progress.
            if (ad_counter == progressAd) {
                // Both counters are zeroed here, as in canShowRotateAd.
                putIntPreference(context, "progress_ad_counter", 0);
                putIntPreference(context, "ad_counter_progress", 0);
                // Same threshold draw as resetProgressAdCounters, so for positions above 3 the
                // next threshold lies between position minus 2 and position.
                if (progressAd > 3)
                    putIntPreference(context, "progress_ad_count", randomInt(progressAd - 2, progressAd));
                else
                    putIntPreference(context, "progress_ad_count", randomInt(1, progressAd));

                int count = getIntPreference(context, "progress_ad_count", 0);
                AppLogger.log(LOG_TAG, "canShowAd set after progress_ad_count:" + count);
                return true;
            }
            // Reached only when ad_counter_progress is not exactly the position; this path leaves
            // ad_counter_progress as it is, so it keeps counting toward the new threshold.
            if (progress_ad_counter >= progressAd) {
                putIntPreference(context, "progress_ad_counter", 0);
                if (progressAd > 3)
                    putIntPreference(context, "progress_ad_count", randomInt(progressAd - 2, progressAd));
                else
                    putIntPreference(context, "progress_ad_count", randomInt(1, progressAd));

                int count = getIntPreference(context, "progress_ad_count", 0);
                AppLogger.log(LOG_TAG, "canShowAd set without progress_ad_count:" + count);
                return false;
            }
            // Reads the same key as ad_counter above; nothing has written it in between on this
            // path.
            int _adCount = getIntPreference(context, "ad_counter_progress", 0);
            AppLogger.log(LOG_TAG, "canShowAd check ad_counter_progress:" + _adCount);
            if (_adCount >= adCount) {
                // The threshold becomes the position plus one, for example 8 for a position of 7,
                // and ad_counter_progress restarts at 0.
                putIntPreference(context, "ad_counter_progress", 0);
                putIntPreference(context, "progress_ad_count", progressAd + 1);

                int count = getIntPreference(context, "progress_ad_count", 0);
                AppLogger.log(LOG_TAG, "canShowAd set rotate progress_ad_count:" + count);
                return true;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return false;
    }

    /**
     * Mirrors incrementProgressAdCounters for the rotate keys; each call raises rotate_ad_counter
     * and ad_counter_rotate by one.
     */
    public static void incrementRotateAdCounters(Context context) {
        int rotate_ad_counter = getIntPreference(context, "rotate_ad_counter", 0) + 1;
        putIntPreference(context, "rotate_ad_counter", rotate_ad_counter);

        int ad_counter_rotate = getIntPreference(context, "ad_counter_rotate", 0) + 1;
        putIntPreference(context, "ad_counter_rotate", ad_counter_rotate);
    }

    /**
     * Same three-step decision as canShowProgressAd, using rotate_position, default 7, and the
     * rotate keys; returns false on any exception.
     */
    public static boolean canShowRotateAd(Context context) {
        try {
            int rotate_ad_counter = getIntPreference(context, "rotate_ad_counter", 0);
            int rotate_position = getIntPreference(context, "rotate_position", 7);
            int ad_counter_rotate = getIntPreference(context, "ad_counter_rotate", 0);
            // rotate_ad_count defaults to rotate_position until a threshold has been drawn.
            int rotate_ad_count = getIntPreference(context, "rotate_ad_count", rotate_position);
            AppLogger.log(LOG_TAG, "canShowRotateAd #######################################");
            AppLogger.log(LOG_TAG, "canShowRotateAd rotate_ad_counter:" + rotate_ad_counter);
            AppLogger.log(LOG_TAG, "canShowRotateAd rotate_position:" + rotate_position);
            AppLogger.log(LOG_TAG, "canShowRotateAd ad_counter:" + ad_counter_rotate);
            AppLogger.log(LOG_TAG, "canShowRotateAd rotate_ad_count:" + rotate_ad_count);

            // Unlike canShowProgressAd, whose hiding path zeroes only progress_ad_counter, both
            // rotate counters are zeroed on the first two paths.
            if (ad_counter_rotate == rotate_position) {
                //reset the rotate_ad_counter
                putIntPreference(context, "rotate_ad_counter", 0);
                putIntPreference(context, "ad_counter_rotate", 0);

                if (rotate_position > 3)
                    putIntPreference(context, "rotate_ad_count", randomInt(rotate_position - 2, rotate_position));
                else
                    putIntPreference(context, "rotate_ad_count", randomInt(1, rotate_position));

                int count = getIntPreference(context, "rotate_ad_count", 0);
                AppLogger.log(LOG_TAG, "canShowRotateAd set after rotate_ad_count:" + count);
                return true;
            }
            // Example with position 7 and a drawn threshold of 5: the fifth increment shows an ad
            // by the last check and restarts ad_counter_rotate; two more increments bring
            // rotate_ad_counter to 7 while ad_counter_rotate is 2, so this path resets both and
            // returns false.
            if (rotate_ad_counter >= rotate_position) {
                //reset the rotate_ad_counter
                putIntPreference(context, "rotate_ad_counter", 0);
                putIntPreference(context, "ad_counter_rotate", 0);

                if (rotate_position > 3)
                    putIntPreference(context, "rotate_ad_count", randomInt(rotate_position - 2, rotate_position));
                else
                    putIntPreference(context, "rotate_ad_count", randomInt(1, rotate_position));

                int count = getIntPreference(context, "rotate_ad_count", 0);
                AppLogger.log(LOG_TAG, "canShowRotateAd set without rotate_ad_count:" + count);
                return false;
            }
            int ad_counter = getIntPreference(context, "ad_counter_rotate", 0);
            AppLogger.log(LOG_TAG, "canShowRotateAd check ad_counter:" + ad_counter);
            if (ad_counter >= rotate_ad_count) {
                putIntPreference(context, "ad_counter_rotate", 0);
                // The next threshold is rotate_position + 1, for example 8 for a position of 7,
                // and ad_counter_rotate restarts from 0.
                putIntPreference(context, "rotate_ad_count", rotate_position + 1);
                int count = getIntPreference(context, "rotate_ad_count", 0);
                AppLogger.log(LOG_TAG, "canShowRotateAd set rotate rotate_ad_count:" + count);
                return true;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return false;
    }

    public static ContextThemeWrapper createThemeWrapperForActivity(Activity act) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? new ContextThemeWrapper(act, android.R.style.Theme_Holo_Light_Dialog_NoActionBar) : new ContextThemeWrapper(act, android.R.style.Theme_Light_NoTitleBar);
    }



    /**
     * Scales Math.random() over max - min + 1 steps, rounds to nearest and clamps anything at or
     * above max to max. Example for (5, 7): the float lies in [5, 8), rounding gives 5 to 8 and 8
     * becomes 7, so 5 comes from a half-unit band, 6 from one unit and 7 from one and a half
     * units.
     */
    public static int randomInt(int min, int max) {
        int result = Math.round((float) (min + (Math.random() * ((max - min) + 1))));
        return (result >= max) ? max : result;
    }

    /**
     * Builds a time freq days from now at a random hour and minute, with seconds and milliseconds
     * zeroed. Example: freq 2 called on the 10th gives a time on the 12th such as 14:37:00.000
     * local time. Constants.DEFAULT_ALARM_TIME is returned only if this throws.
     */
    public static long getNextAlarmTime(int freq) {
        long time = Constants.DEFAULT_ALARM_TIME;
        try {
            AppLogger.log(LOG_TAG, "freq:" + freq);
            Calendar calendar = Calendar.getInstance();
            Date currentDate = calendar.getTime();

            calendar.add(Calendar.DAY_OF_YEAR, freq);
            // randomInt(6, 18) can return any hour 6 through 18, and the minute 1 through 59, so
            // the latest possible alarm is 18:59.
            calendar.set(Calendar.HOUR_OF_DAY, randomInt(6, 18)); // set alarm between 6 and 18 hrs
            calendar.set(Calendar.MINUTE, randomInt(1, 59));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            Date alarm = calendar.getTime();

            // Formatter used only to log the current and alarm times.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS aa", Locale.US);
            AppLogger.log(LOG_TAG, sdf.format(currentDate));
            AppLogger.log(LOG_TAG, sdf.format(alarm));
            time = alarm.getTime();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return time;
    }

    /**
     * Returns the alarm time to schedule, or 0 when there is none, comparing the event stored
     * under ALARM_EVENT_DETAILS with the next upcoming event from the database.
     */
    public static long scheduleNextEventAlarm(Context context) {
        long time = 0;
        try {
            DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
            EventModel lastEvent = loadEventModel(context, "ALARM_EVENT_DETAILS");
            EventModel event = dataBaseHelper.getUpComingEventDetails();
            Date now = new Date();
            // When the stored event's alarm is still in the future, cancelEventAlarm runs first
            // and the database event then replaces the stored one.
            if (lastEvent != null && now.getTime() < lastEvent.alarm_time) {
                AppLogger.log("TAG", "***********************************Set old alarm*********************************");
                cancelEventAlarm(context);
                // If the database returns no event, this throws after the cancel. The catch then
                // returns 0 and the stored details are not rewritten. An event already past
                // returns 0, so no alarm is set for it.
                if (now.getTime() < event.alarm_time) time = event.alarm_time;
                // The database event is saved on this path even when its time has passed and 0 is
                // returned.
                Utils.saveEventModel(context, event, "ALARM_EVENT_DETAILS");
            } else if (now.getTime() < event.alarm_time) {
                time = event.alarm_time;
                Utils.saveEventModel(context, event, "ALARM_EVENT_DETAILS");
            } else {
                Utils.saveEventModel(context, null, "ALARM_EVENT_DETAILS");
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return time;
    }


    /**
     * REPEAT_TIME is only read for the log line; the repeat flag alone chooses between restarting
     * and cancelling the repeating alarm.
     */
    public static void handleNotificationService(boolean repeat, Context context) {
        String repeatTime = getStringPreference(context, "REPEAT_TIME", "N/A");
        AppLogger.log(LOG_TAG, "notification service previous repeated " + repeatTime);
        if (repeat == true) {
            restartRepeatAlarm(context);
        } else {
            stopRepeatAlarm(context);
        }
    }

    /**
     * Cancels before scheduling, so a restart always goes through AlarmReceiver.cancelAlarm and
     * then scheduleAlarm, in that order.
     */
    public static void restartRepeatAlarm(Context context) {
        stopRepeatAlarm(context);
        startRepeatAlarm(context);
    }

    public static void startRepeatAlarm(Context context) {
        try {
            new AlarmReceiver().scheduleAlarm(context);
        } catch (Exception e) {
            AppLogger.log(LOG_TAG, "In Stop Profile " + e.toString());
        }
    }

    public static void stopRepeatAlarm(Context context) {
        try {
            new AlarmReceiver().cancelAlarm(context);
            AppLogger.log(LOG_TAG, "after stoping : Alarm is not active");
        } catch (Exception e) {
            AppLogger.log(LOG_TAG, "In Stop Profile " + e.toString());
        }
    }

    /**
     * Both strings must be yyyy-MM-dd. The millisecond gap is divided by a day's length and
     * truncated toward zero, so an end date before the start gives a negative count; any parse
     * failure, including empty input, gives 0.
     */
    public static int daysBetween(String start, String end) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date startDate = df.parse(start);
            Date endDate = df.parse(end);
            if (startDate != null && endDate != null)
                return (int) ((endDate.getTime() - startDate.getTime()) / DateUtils.DAY_IN_MILLIS);
            else return 0;
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return 0;
    }

    /**
     * Parses with the first pattern and formats with the second, both in the default locale; on
     * failure the empty string is returned. Example: 05-03-2016 from dd-MM-yyyy to yyyy-MM-dd
     * gives 2016-03-05.
     */
    public static String reformatDate(String currentDate, String currentFormat, String newFormat) {
        String date = "";
        SimpleDateFormat sdf1 = new SimpleDateFormat(currentFormat, Locale.getDefault());
        SimpleDateFormat sdf2 = null;
        Date d = null;
        try {
            d = sdf1.parse(currentDate);
            sdf2 = new SimpleDateFormat(newFormat, Locale.getDefault());
            date = sdf2.format(d);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return date;
    }

    /**
     * Formats epoch milliseconds with the pattern in the default locale and time zone; an invalid
     * pattern throws in the SimpleDateFormat constructor, which sits outside the try.
     */
    public static String formatDate(long currentTime, String format) {
        String date = "";
        SimpleDateFormat sdf1 = new SimpleDateFormat(format, Locale.getDefault());
        try {
            date = sdf1.format(new Date(currentTime));
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return date;
    }




    /**
     * Counts installed applications whose FLAG_SYSTEM bit is clear; any failure gives 0.
     */
    public static int countNonSystemApps(Context context) {
        List<ApplicationInfo> packages;

        int packageCount = 0;
        try {
            PackageManager pm = context.getPackageManager();
            packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo packageInfo : packages) {
                if (!isSystemApp(packageInfo)) {
                    packageCount++;
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            return 0;
        }
        return packageCount;
    }

    private static boolean isSystemApp(ApplicationInfo pInfo) {
        return ((pInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * True only when the state is exactly MEDIA_MOUNTED, so read-only media gives false.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Available bytes on the data partition, blocks times block size, passed through
     * formatFileSize; an empty string on failure.
     */
    public static String getFreeInternalStorage() {
        String free = "";
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long avail = availableBlocks * blockSize;
            free = formatFileSize(avail);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return free;
    }


    /**
     * Same calculation as getFreeInternalStorage, using the total block count instead of the
     * available blocks.
     */
    public static String getTotalInternalStorage() {
        String total = "";
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long avail = totalBlocks * blockSize;
            total = formatFileSize(avail);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return total;
    }


    /**
     * Returns an empty string when external storage is not mounted, as well as on failure.
     */
    public static String getFreeExternalStorage() {
        String free = "";
        try {
            if (!isExternalStorageMounted()) return "";
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long avail = availableBlocks * blockSize;
            free = formatFileSize(avail);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return free;
    }


    public static String getTotalExternalStorage() {
        String total = "";
        try {
            if (!isExternalStorageMounted()) return "";
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long avail = totalBlocks * blockSize;
            total = formatFileSize(avail);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return total;
    }


    /**
     * Divides by 1024 at most twice with truncation, so sizes stay in bytes, KB or MB, then groups
     * digits in threes. Example: 5,368,709,120 bytes becomes 5,242,880 KB and then 5120 MB,
     * written 5,120MB. Values under 1024 get no suffix, so 512 stays 512.
     */
    public static String formatFileSize(long size) {
        String suffix = null;
        String sizeString = "";
        try {
            // convert bytes into B, KB or MB
            if (size >= 1024) {
                suffix = "KB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = "MB";
                    size /= 1024;
                }
            }

            StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
            // Inserting from the right keeps the earlier offsets valid: for 1234567, commas go in
            // at 4 and then at 1, giving 1,234,567.
            int commaOffset = resultBuffer.length() - 3;
            while (commaOffset > 0) {
                resultBuffer.insert(commaOffset, ',');
                commaOffset -= 3;
            }

            if (suffix != null) resultBuffer.append(suffix);
            sizeString=resultBuffer.toString();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return sizeString;
    }

    /**
     * The application context must be MyApplication; otherwise the cast fails and the failure is
     * only logged, with no toast shown.
     */
    public static void showAppToast(Activity context, String message) {
        try {
            MyApplication app = ((MyApplication) context.getApplicationContext());
            app.showToast(context, message);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Increments Common_Counter, then broadcasts android.intent.action.SETCOMMONPREF carrying the
     * new count under some_msg, read back from the preferences.
     */
    public static void incrementCommonCounter(Activity context){
        int count = getIntPreference(context,"Common_Counter",0);
        count++;
        putIntPreference(context,"Common_Counter",count);
        try {
            Intent intent = new Intent("android.intent.action.SETCOMMONPREF");
            intent.putExtra("some_msg", getIntPreference(context, "Common_Counter", 0));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ContextThemeWrapper createThemeWrapperForContext(Context context){
        return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar) : new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar);
    }


    /**
     * Shows a long toast through the themed wrapper from createThemeWrapperForContext; unlike
     * showAppToast it catches nothing.
     */
    public static void showToastMessage(Context context, String message) {
        ContextThemeWrapper w = createThemeWrapperForContext(context);
        Toast toast = Toast.makeText(w, message, Toast.LENGTH_LONG);
        toast.show();
    }


    /**
     * Configures the shared ImageLoader instance with memory and disk caching, exact scaling and
     * RGB_565 bitmaps, and an unlimited disk cache in a named folder under external storage. If
     * that fails, it tries again with the same options but no explicit disk cache. A failure there
     * is swallowed, and the returned value may be null.
     */
    public static ImageLoader getImageLoader(Context mContext) {

        ImageLoader imageLoader = null;
        try {
            // Create global configuration and initialize ImageLoader with this configuration
            File cacheDir = StorageUtils.getOwnCacheDirectory(mContext, Environment.getExternalStorageDirectory().getAbsolutePath() + "/Moment Counter for Anniversary, Engagement & Bday");

            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .delayBeforeLoading(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();


            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).defaultDisplayImageOptions(defaultOptions)
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .memoryCache(new MemoryCache()).build();

            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);

        } catch (Exception e) {
            try {
                DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .cacheOnDisk(true).delayBeforeLoading(false)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).defaultDisplayImageOptions(defaultOptions)
                        .memoryCache(new MemoryCache())
                        .build();
                imageLoader = ImageLoader.getInstance();
                imageLoader.init(config);
            } catch (Exception e1) {

            }
        }
        return imageLoader;
    }

    /**
     * Formats as day, short month and year, a line break, then 12-hour time with AM/PM in the
     * default locale and time zone; in an English locale, for example, 05 Mar 2016 on one line and
     * 02:07:09 PM on the next.
     */
    public static String formatDateTime(long currentUpdate) {
        String date = "";
        try{
            SimpleDateFormat format1 = new SimpleDateFormat("dd MMM yyyy\nhh:mm:ss a");
            Date dateObj = new Date();
            dateObj.setTime(currentUpdate);
            date = format1.format(dateObj);
        }catch (Exception e){
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Numbers of 1000 or more are divided by the matching power of 1000 and rounded to a whole
     * number with a letter suffix. Example: 2400 has power 3 and tier 1, giving 2.4, shown as 2k;
     * 1,250,000 gives 1M. Below 1000 the number is printed with grouping, and 0 makes log10
     * negative infinity, which takes that plain path and prints 0.
     */
    public static String formatCount(long count) {
        char[] c = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        double d = count;
        int power = (int) Math.floor(Math.log10(d));
        int tier = power / 3;
        if (power >= 3 && tier < c.length) {
            DecimalFormat decimalFormat = new DecimalFormat("#0");
            double suffixedNumber = d / Math.pow(10, tier * 3);
            return decimalFormat.format(suffixedNumber) + c[tier] ;
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#,##0");
            return decimalFormat.format(count);
        }
    }

    public static int yearsBetween(Date d1,Date d2){

        // Both dates are read through getCalendar, so the fields come from the default time zone.
        Calendar date1= getCalendar(d1);
        Calendar date2= getCalendar(d2);
        int yearsInBetween = date2.get(Calendar.YEAR) - date1.get(Calendar.YEAR);
        int monthsDiff = date2.get(Calendar.MONTH) - date1.get(Calendar.MONTH);
        if (monthsDiff == 0) monthsDiff = date2.get(Calendar.DAY_OF_MONTH) - date1.get(Calendar.DAY_OF_MONTH);
        // Month, then day of month, decides whether the anniversary has passed. Example: 10 Mar
        // 2000 to 9 Mar 2010 gives 10 years minus one, so 9.
        return  (monthsDiff >= 0) ? yearsInBetween : --yearsInBetween;
    }

    /**
     * Uses the US locale for week rules; the time zone is the default one.
     */
    public static Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }

    /**
     * Counts calendar-month boundaries only and ignores the day: 31 Jan to 1 Feb gives 1, while 1
     * Jan to 31 Jan gives 0.
     */
    public static int monthsBetween(Date  d1, Date d2) {

        Calendar  date1 = new GregorianCalendar();
        date1.setTime(d1);
        Calendar  date2 = new GregorianCalendar();
        date2.setTime(d2);
        int diffYear = date2.get(Calendar.YEAR) - date1.get(Calendar.YEAR);
        return diffYear * 12 + date2.get(Calendar.MONTH) - date1.get(Calendar.MONTH);
    }

    /**
     * Like formatDateTime but on one line, as day-month-year with dashes and 12-hour time, in the
     * default locale.
     */
    public static String formatDateDashed(long currentUpdate) {
        String date = "";
        try{
            SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
            Date dateObj = new Date();
            dateObj.setTime(currentUpdate);
            date = format1.format(dateObj);
        }catch (Exception e){
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Parses yyyy-MM-dd HH:mm in the default locale and time zone to epoch milliseconds; a string
     * that does not parse gives 0. Example: 2016-03-05 14:30 gives the millis for 2:30 PM that
     * day.
     */
    public static long parseDateTime(String dateTime) {
        long milliSeconds = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date d = formatter.parse(dateTime);
            milliSeconds = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return milliSeconds;
    }


}
