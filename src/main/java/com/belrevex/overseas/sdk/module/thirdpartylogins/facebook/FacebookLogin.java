/*
 * Runs a Facebook login from an SDK activity and turns the token into a server login or bind.
 * doLogin creates a CallbackManager, registers the callback on it and opens Facebook's login. The
 * host activity must hand its results to onActivityResult for that callback to run. A Facebook
 * success sends the token's user id and token to the server; cancels, Facebook errors and server
 * refusals go out as failure reports.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.facebook;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Facebook login: the Facebook result comes back through the activity's onActivityResult, the
 * account goes to the server as in the VK flow, and the outcome goes out as the LOGIN or BIND
 * broadcast. Every path ends by finishing the activity.
 */
public class FacebookLogin extends ThirdPartyLoginInter {
    /**
     * Static so the static onActivityResult can reach it. Each doLogin replaces it, and it is null
     * until the first doLogin.
     */
    private static CallbackManager callbackManager;

    @Override
    public int getImageResId(Context context, int style) {
        return R.drawable.hl_sdk_facebook;
    }

    @Override
    public void doLogin(final BaseActivity activity) {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                ObserverOnNextAndErrorListener<User> listener = new ObserverOnNextAndErrorListener<User>() {
                    @Override
                    public void onNext(User user) {
                        // 2 is the Facebook login type, which LoginReceiver stores through
                        // AccountManager for the next auto login.
                        LoginInfo loginInfo = new LoginInfo(user, 2, "");
                        // BIND when the login view is hidden and a user with an access token is
                        // logged in, as in the Google and VK flows; otherwise LOGIN.
                        LoginInfo current = BelrevexChannelInfo.getInstance().getUserLoginInfo();
                        Intent intent = new Intent(!BelrevexChannelInfo.getInstance().isShowLoginView()
                                && current != null && !TextUtils.isEmpty(current.getUser().getAccessToken())
                                ? "com.belrevex.overseas.sdk.receiver.local.BIND"
                                : "com.belrevex.overseas.sdk.receiver.local.LOGIN");
                        intent.putExtra("loginResult", true);
                        intent.putExtra("user", loginInfo);
                        intent.putExtra("BIND_CHANNEL", "facebook");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        activity.finish();
                    }

                    @Override
                    public void onError(BelrevexException e) {
                        // Clears the Facebook session after a server refusal, so the next attempt
                        // goes through Facebook's login again.
                        LoginManager.getInstance().logOut();
                        // 1006 means the Facebook account is bound to another account, so it is
                        // reported as BIND. Every other code, including -1 for no answer, becomes
                        // a failed LOGIN that reaches the game.
                        if (e.getCode() == BelrevexException.CHANNEL_BIND_RESULT) {
                            ThirdPartyLoginInter.bindLoginFailReportInfo("facebook", "Message:" + e.getMessage(), true);
                        } else {
                            ThirdPartyLoginInter.reportInfo("facebook", "Message:" + e.getMessage(), true);
                        }
                        activity.finish();
                    }
                };
                // With the login view shown, channelLogin sends the token with empty nickName and
                // email. Otherwise bindChannelOrLogin adds the logged-in user's access token.
                if (BelrevexChannelInfo.getInstance().isShowLoginView()) {
                    BelrevexHttpMethods.getInstance().channelLogin(activity, "facebook", token.getUserId(),
                            token.getToken(), "", "", listener);
                } else {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("channel", "facebook");
                    params.put("channelUid", token.getUserId());
                    params.put("sessionId", token.getToken());
                    BelrevexHttpMethods.getInstance().bindChannelOrLogin(activity, params, listener);
                }
            }

            @Override
            public void onCancel() {
                // Cancelling is reported as a failed LOGIN even when a bind was under way.
                ThirdPartyLoginInter.reportInfo("facebook", "cancel", true);
                activity.finish();
            }

            @Override
            public void onError(FacebookException error) {
                ThirdPartyLoginInter.reportInfo("facebook", "Message:" + error.getMessage(), true);
                activity.finish();
            }
        });
        // The result arrives through onActivityResult, so the callback must already be registered.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    /**
     * Hands an activity result to the Facebook login in progress; false when it isn't Facebook's.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // False before any doLogin, or when the manager does not take this request code.
        return callbackManager != null && callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
