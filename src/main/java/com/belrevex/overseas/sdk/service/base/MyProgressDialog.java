/*
 * A Dialog with no title bar whose whole content is an indeterminate ProgressBar; callers show and
 * dismiss it.
 */
package com.belrevex.overseas.sdk.service.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A dialog with a progress spinner.
 */
public class MyProgressDialog extends Dialog {
    public MyProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
