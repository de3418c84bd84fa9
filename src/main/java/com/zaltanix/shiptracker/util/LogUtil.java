/*
 * Static wrappers over Android logging under one app tag; logDebugWithTag appends a sub-tag, so
 * the tag Map logs as ShipTracker.Map.
 */
package com.zaltanix.shiptracker.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "ShipTracker";

    public static void logError(String errorMsg, Exception ex) {
        Log.e(TAG, errorMsg, ex);
    }

    public static void logError(String errorMsg) {
        Log.e(TAG, errorMsg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logDebugWithTag(String tag, String msg) {
        Log.d(TAG + "." + tag, msg);
    }

}
