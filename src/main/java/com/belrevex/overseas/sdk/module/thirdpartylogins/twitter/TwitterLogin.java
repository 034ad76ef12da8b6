/*
 * Connects the Twitter SDK to the SDK's channel login and bind backend, with all state held in
 * static fields. init reads the app key and secret from the package's extend-info JSON and
 * initializes Twitter at most once per process. login creates a TwitterAuthClient, stores it in
 * authClient and starts authorization. The host activity must forward its onActivityResult here so
 * that client can complete the flow. On success, the active session's id, token and secret go to
 * bindChannelOrLogin, whose listener broadcasts a local LOGIN or BIND intent.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.twitter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.belrevex.overseas.sdk.activity.NewAccountManagerActivity;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterLogin {
    /**
     * Set to true before Twitter.initialize and never reset, so later init calls skip
     * initialization even when they pass in different keys.
     */
    public static boolean isInitialized;
    public static TwitterAuthClient authClient;

    /**
     * getExtendInfo must hold a JSON object. If either key is missing, getString throws, the
     * exception is printed and Twitter stays uninitialized. Keys that are present but empty only
     * log.
     */
    public static void init(Activity context) {
        BuildPackageInfo packageInfo = BuildPackageInfo.getInstance();
        if (packageInfo != null) {
            try {
                JSONObject jsonObj=new JSONObject(packageInfo.getExtendInfo());
                String twitterAppKey=jsonObj.getString("twitterAppKey");
                String twitterAppSecret=jsonObj.getString("twitterAppSecret");

                if (!TextUtils.isEmpty(twitterAppKey) && !TextUtils.isEmpty(twitterAppSecret)){
                    if (!isInitialized){
                        isInitialized = true;

                        TwitterConfig config=new TwitterConfig.Builder(context)
                                .logger(new DefaultLogger(Log.DEBUG))
                                .twitterAuthConfig(new TwitterAuthConfig(twitterAppKey, twitterAppSecret))
                                .debug(false)
                                .build();
                        Twitter.initialize(config);
                    }

                }else {
                    LogUtil.print("twitter key or secret is null");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * authClient is assigned only in login, so this call requires an earlier login; each login
     * replaces the client, so results go to the latest one.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        authClient.onActivityResult(requestCode, resultCode, data);
    }

    public static void login(final Activity context) {
        authClient = new TwitterAuthClient();
        authClient.authorize(context, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                LogUtil.print("twitter登陆成功：" + twitterSessionResult.data.toString());
                // The user data is read from the SessionManager's active session, not from
                // twitterSessionResult.data, which is only logged.
                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                final String userName = session.getUserName();
                // The numeric user id is converted to a string for the channelUid field.
                final String userId = String.valueOf(session.getUserId());
                final TwitterAuthToken authToken = session.getAuthToken();

                final HashMap listData = new HashMap();
                listData.put("channelUid", userId);//channelUid
                listData.put("channel", "twitter");
                listData.put("sessionId", authToken.token);
                // Both the token and its secret are sent, as sessionId and tokenSecret.
                listData.put("tokenSecret", authToken.secret);

                ObserverOnNextAndErrorListener listener = new ObserverOnNextAndErrorListener<User>() {

                    @Override
                    public void onNext(User user) {
                        String uid = user.getUid() == null ? null : String.valueOf(user.getUid());
                        // A null or empty uid is reported with the flag false and ends the flow
                        // without a broadcast; this class has no activity of its own to finish.
                        if (TextUtils.isEmpty(uid)) {  //登录失败
                            ThirdPartyLoginInter.reportInfo("twitter","User:" + user.toString(),
                                    false);
                            return;
                        }


                        LoginInfo loginInfo = new LoginInfo(user, 5, "");
                        // Uses the same BIND-or-LOGIN rule as the Google flow, and the Twitter
                        // user name is sent as the BIND_SHOW extra.
                        String action = !BelrevexChannelInfo.getInstance().isShowLoginView()
                                && BelrevexChannelInfo.getInstance().getUserLoginInfo() != null
                                && !TextUtils.isEmpty(BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getAccessToken()) ?
                                "com.belrevex.overseas.sdk.receiver.local.BIND" : "com.belrevex.overseas.sdk.receiver.local.LOGIN";
                        Intent intent = new Intent(action);
                        intent.putExtra("loginResult", true);
                        intent.putExtra("user", loginInfo);
                        intent.putExtra("BIND_CHANNEL", "twitter");
                        intent.putExtra("BIND_SHOW", userName);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        if (NewAccountManagerActivity.ac != null) {
                            NewAccountManagerActivity.ac.finish();
                        }
                    }

                    @Override
                    public void onError(BelrevexException e) {
                        // The first two branches depend on the Facebook SDK's current access
                        // token. When that token is null, a validation failure does nothing, and a
                        // bind result skips logout but still closes the account manager and
                        // reports. When the token is present, a validation failure logs out of
                        // Facebook and calls login again, which creates a fresh authClient.
                        if (e.getCode() == BelrevexException.CHANNEL_LOGIN_VALIDATE_FAILED) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                                login(context);
                            }
                        } else if (e.getCode() == BelrevexException.CHANNEL_BIND_RESULT) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                logout();
                            }

                            if (NewAccountManagerActivity.ac != null) {
                                NewAccountManagerActivity.ac.finish();
                            }
                            ThirdPartyLoginInter.bindLoginFailReportInfo("twitter", "Message:"
                                            + e.getMessage(),
                                    true);
                        } else {
                            ThirdPartyLoginInter.reportInfo("twitter","Message:" + e.getMessage(),
                                    true);
                        }

                    }
                };

                BelrevexHttpMethods httpMethods = BelrevexHttpMethods.getInstance();
                httpMethods.bindChannelOrLogin(context, listData, listener);
            }

            @Override
            public void failure(TwitterException e) {
                // A failed authorization is reported with the flag true and logged; no backend
                // call is made.
                ThirdPartyLoginInter.reportInfo("twitter","Message:" + e.getMessage(),
                        true);
                LogUtil.print("twitter登陆失败：" + e.toString());
            }
        });
    }

    /**
     * Clears only the Twitter active session; isInitialized and authClient keep their values.
     */
    public static void logout() {
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }
}
