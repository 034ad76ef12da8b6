/*
 * Builds and shows a two-button AlertDialog, mapping each button to a View.OnClickListener.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

public class AlertUtil {
    /**
     * Shows and returns a dialog whose two buttons run the two given listeners.
     */
    public static AlertDialog showAlertDialog(Activity activity, boolean cancelable, String title,
            final View.OnClickListener positive, String positiveText,
            final View.OnClickListener negative, String negativeText, String message) {
        // The button handlers call the listeners with a null View, so both listeners must be
        // non-null and must not use the View. cancelable decides whether the dialog can be
        // cancelled.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(cancelable)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, (d, which) -> positive.onClick(null))
                .setNegativeButton(negativeText, (d, which) -> negative.onClick(null))
                .create();
        dialog.show();
        return dialog;
    }
}
