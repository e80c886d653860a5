/*
 * Routes log calls by level: v and d discard their message, i passes tag and message to
 * Utility.printLog, and w and e write straight to android.util.Log.
 */
package com.calteto;

import android.util.Log;

import com.app.utilities.Utility;

public final class LogHelper {

    // constants
    private static final boolean mTesting = false;

    // verbose and debug logging are disabled
    public static void v(String tag, String message) {
    }

    public static void d(String tag, String message) {
    }

    public static void i(String tag, String message) {
        Utility.printLog(tag, message);
    }


    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

}
