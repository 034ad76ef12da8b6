/*
 * Writes SDK logs to Logcat under the tag BelrevexSDK, and events under BelrevexSDK_event so they
 * can be filtered apart.
 */
package com.belrevex.overseas.sdk.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "BelrevexSDK";

    public static void print(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void logEvent(String msg) {
        Log.i(TAG + "_event", msg);
    }
}
