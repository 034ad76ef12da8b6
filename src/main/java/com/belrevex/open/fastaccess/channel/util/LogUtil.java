/*
 * Wraps android.util.Log under the tag "BelrevexChannel". BI messages go at info level under
 * "BelrevexChannel_BI", so they can be filtered apart.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "BelrevexChannel";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable tr) {
        Log.w(TAG, msg, tr);
    }

    public static void bi(String msg) {
        Log.i(TAG + "_BI", msg);
    }
}
