/*
 * Shows a toast at once, LENGTH_LONG when longTime is true, otherwise LENGTH_SHORT.
 */
package com.belrevex.overseas.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class BelrevexToast {
    public static void makeText(Context context, String msg, boolean longTime) {
        Toast.makeText(context, msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
