/*
 * Sends info and error messages to the Android log under the one tag merge.
 */
package com.obnorex.merge.util;

import android.util.Log;

public class LogInfo {
    private static final String TAG = "merge";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
