/*
 * Signs out of Google through a GoogleApiClient built on each call with the default sign-in
 * options. The single shared instance holds no state, so calls do not affect each other.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.google;

import android.app.Activity;

import com.belrevex.overseas.sdk.util.LogUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signs the Google account out, so that the next Google login asks for an account again.
 */
public class GoogleLogout {
    private static final GoogleLogout instance = new GoogleLogout();

    public static GoogleLogout getInstance() {
        return instance;
    }

    public void logOut(Activity activity) {
        GoogleApiClient client = new GoogleApiClient.Builder(activity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, GoogleSignInOptions.DEFAULT_SIGN_IN)
                .build();
        // The status only goes to the log; callers get no signal when sign-out ends.
        Auth.GoogleSignInApi.signOut(client).setResultCallback(status -> LogUtil.print("google signOut:" + status));
    }
}
