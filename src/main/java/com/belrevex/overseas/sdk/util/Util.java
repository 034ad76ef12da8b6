/*
 * Two activity helpers: a landscape check from the current configuration, and status bar
 * colouring.
 */
package com.belrevex.overseas.sdk.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.WindowManager;

public class Util {
    public static boolean isScreenOrientationLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // The window draws no status bar colour unless this flag is set first.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
