/*
 * Thin static wrappers over android.util.Log at debug, info, verbose and error levels.
 * String.valueOf turns a null message, or an exception without a message, into the text "null"
 * before Log gets it.
 */
package com.pelvavex.photosuit.utils;

import android.content.Context;
import android.util.Log;

/**
 * The app's logging: every message goes to android.util.Log.
 */
public class AppLogger {
    private static final String DEFAULT_TAG = "photosuit";

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logMessage(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /**
     * This overload always uses the fixed tag photosuit; the two below take the caller's tag.
     */
    public static void logException(Exception e) {
        Log.e(DEFAULT_TAG, String.valueOf(e.getMessage()), e);
    }

    public static void logException(Context context, String tag, Exception e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    public static void logError(Context context, String tag, Exception e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
