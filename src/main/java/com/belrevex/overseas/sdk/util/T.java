/*
 * Shows a toast by passing its arguments unchanged to BelrevexToast.
 */
package com.belrevex.overseas.sdk.util;

import android.content.Context;

public class T {
    public static void show(Context context, String msg, boolean longTime) {
        BelrevexToast.makeText(context, msg, longTime);
    }
}
