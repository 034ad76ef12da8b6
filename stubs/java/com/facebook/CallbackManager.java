/* Stand-in for the Facebook Login SDK (stubs/): only the members this project calls; the token is kept in memory. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public final class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    public static final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Stand-in plumbing: called by LoginManager.registerCallback. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /** Extras: "user_id", "access_token", "error". */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE) {
            return false;
        }
        String userId = data == null ? null : data.getStringExtra("user_id");
        String token = data == null ? null : data.getStringExtra("access_token");
        String error = data == null ? null : data.getStringExtra("error");
        if (resultCode == Activity.RESULT_OK && userId != null && token != null) {
            AccessToken accessToken = new AccessToken(token, userId);
            AccessToken.setCurrentAccessToken(accessToken);
            if (loginCallback != null) {
                loginCallback.onSuccess(new LoginResult(accessToken));
            }
        } else if (loginCallback != null) {
            if (error != null) {
                loginCallback.onError(new FacebookException(error));
            } else {
                loginCallback.onCancel();
            }
        }
        // This returns true for the login request code even when no callback was registered,
        // unlike the Facebook SDK's CallbackManager, which returns false when no callback is
        // registered for the code.
        return true;
    }
}
