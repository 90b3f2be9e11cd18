/*
 * Filters messages by a static level: a call logs only when sLevel is at or below the call's own
 * priority.
 */
package com.garlatia.patch.util;

import android.util.Log;

/**
 * Writes through android.util.Log at or above the level (Log.VERBOSE ... Log.ERROR).
 */
public class Logger {
    private static final String TAG = "PluginAgent";

    /**
     * Defaults to INFO, so d() stays silent until setLevel(Log.DEBUG) or lower; with WARN, for
     * example, i() is dropped but both w() overloads still log.
     */
    private static int sLevel = Log.INFO;

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static void d(String msg) {
        if (sLevel <= Log.DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (sLevel <= Log.WARN) {
            Log.w(TAG, msg);
        }
    }

    /**
     * Unlike d and the one-argument w, which use the fixed "PluginAgent" tag, this and the next
     * overload take the caller's tag.
     */
    public static void i(String tag, String msg) {
        if (sLevel <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable t) {
        if (sLevel <= Log.WARN) {
            Log.w(tag, msg, t);
        }
    }
}
