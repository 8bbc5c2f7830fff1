/*
 * Passes verbose and error messages, with or without a throwable, straight to android.util.Log
 * under the caller's tag; no other levels are offered.
 */
package com.galvotor.util;

/**
 * The app's log: android.util.Log's verbose and error levels.
 */
public class Log {
    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        android.util.Log.v(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
