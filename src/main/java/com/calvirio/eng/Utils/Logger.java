/*
 * Thin static wrappers over android.util.Log at debug, info or error level. Each one passes the
 * message through String.valueOf, so a null message is logged as the text "null" instead of
 * failing.
 */
package com.calvirio.eng.Utils;

import android.util.Log;

/**
 * The app's log: every call goes to android.util.Log. The one-argument log uses the app's tag.
 */
public final class Logger {
    public static final String TAG = "App";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * d and debug do the same as the two-argument log, and error does the same as e.
     */
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
