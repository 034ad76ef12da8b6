/*
 * Google login channel: shows the Google icon and starts SignInActivity, which carries out the
 * sign-in. The calling activity is used only to start it and is not finished here.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.google;

import android.content.Context;
import android.content.Intent;

import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;

public class GoogleLogin extends ThirdPartyLoginInter {
    @Override
    public int getImageResId(Context context, int style) {
        return R.drawable.hl_sdk_google;
    }

    @Override
    public void doLogin(BaseActivity activity) {
        activity.startActivity(new Intent(activity, SignInActivity.class));
    }
}
