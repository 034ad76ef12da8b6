/* Stand-in for the VK Android SDK (stubs/): only the members this project calls; the token is kept in memory. */
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public final class VK {
    public static final int RC_VK_AUTH = 282;
    public static final String ACTION_LOGIN = "com.vk.api.sdk.LOGIN";
    private static VKAccessToken token;

    private VK() {
    }

    /**
     * Starts an activity for the fixed ACTION_LOGIN action, with the scope names lowercased in a
     * "scopes" extra, while the VK SDK opens its own sign-in through the VK app or a web view.
     */
    public static void login(Activity activity, Collection<VKScope> scopes) {
        ArrayList<String> names = new ArrayList<String>();
        for (VKScope scope : scopes) {
            names.add(scope.name().toLowerCase(Locale.ROOT));
        }
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("scopes", names);
        activity.startActivityForResult(intent, RC_VK_AUTH);
    }

    public static boolean isLoggedIn() {
        return token != null;
    }

    public static void logout() {
        token = null;
    }

    /** Extras: "user_id" (int), "access_token", "email", "phone". Fails with 1 if cancelled, 2 if no token. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != RC_VK_AUTH) {
            return false;
        }
        String accessToken = data == null ? null : data.getStringExtra("access_token");
        if (resultCode != Activity.RESULT_OK) {
            callback.onLoginFailed(1);
        } else if (accessToken == null) {
            callback.onLoginFailed(2);
        } else {
            token = new VKAccessToken(data.getIntExtra("user_id", 0), accessToken,
                    data.getStringExtra("email"), data.getStringExtra("phone"));
            callback.onLogin(token);
        }
        return true;
    }
}
