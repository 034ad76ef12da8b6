/*
 * Runs a Google Sign-In flow inside a bare FragmentActivity and passes the signed-in account to
 * the SDK backend. onCreate builds the sign-in options from the configured Google client id,
 * adding an extra scope only when a game module class can be found by reflection. It then ties a
 * GoogleApiClient to this activity and opens the account chooser. onActivityResult hands the
 * chooser's result to handleSignInResult, which calls either channelLogin or bindChannelOrLogin
 * with a shared listener. On success that listener broadcasts a local LOGIN or BIND intent. On a
 * verification-limit error it shows a verification dialog and resends the request with the extra
 * fields that dialog returns; most outcomes end by finishing the activity.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.google;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.belrevex.overseas.sdk.activity.NewAccountManagerActivity;
import com.belrevex.overseas.sdk.api.MessageCallback;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.global.TencentVerificationCode;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Static, so every instance shares it. The static block fills it from the "googleClientId"
     * third-party entry, and onCreate fills it again while it is empty. The value serves as the
     * id-token audience, as the channelLogin argument, and as the "nickName" map entry.
     */
    protected static String server_client_id;
    private static final int RC_SIGN_IN = 9001;
    static {
        // Runs once, at class load. If the package info or its third-party map is missing or empty
        // at that point, the id stays null and onCreate's lookup gets another chance.
        BuildPackageInfo packageInfo = BuildPackageInfo.getInstance();
        if (packageInfo != null) {
            Map<String, String> thirdInfo = packageInfo.getThirdInfo();
            if (thirdInfo != null && !thirdInfo.isEmpty()) {
                server_client_id = thirdInfo.get("googleClientId");
            }
        }
    }
    TencentVerificationCode customDialog;

    private ObserverOnNextAndErrorListener<User> listener;

    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike the static block, this lookup has no null checks, so BuildPackageInfo and its
        // third-party map must both exist by the time the activity is created.
        if (TextUtils.isEmpty(server_client_id)) {
            server_client_id =
                    BuildPackageInfo.getInstance().getThirdInfo().get("googleClientId");
        }

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(server_client_id)
                .requestEmail();

        BelrevexChannelInfo channelInfo = BelrevexChannelInfo.getInstance();
        if (channelInfo.isUseGoogleGame()) {
            LogUtil.print("检测 google Game 模块");
            // getMethod throws when either the class or its setAccount(GoogleSignInAccount) method
            // is absent. The scope is therefore requested only when both are present, and any
            // exception here only logs.
            try {
                // Only request the games scope when the Google Game module is present
                Class.forName("com.belrevex.overseas.sdk.google.game.GameUtil").getMethod("setAccount", GoogleSignInAccount.class);
                builder.requestScopes(GoogleSignInOptions.zau);
            } catch (Exception e) {
                LogUtil.print("无 google Game 模块");
            }
        }

        GoogleSignInOptions gso = builder.build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        LogUtil.print("onConnectionFailed() called with: connectionResult = [" + connectionResult.toString() + "]");
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        LogUtil.print("onConnected() called with: bundle = [" + bundle + "]");
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        LogUtil.print("onConnectionFailed() called with: connectionResult = [" + connectionResult + "]");
                        ThirdPartyLoginInter.reportInfo("google","Message:" + connectionResult.toString(),
                                false);
                    }
                })
                .build();

        // Sign-in starts from onCreate once; a recreated instance gets the chooser's result
        // instead of opening it again.
        if (savedInstanceState == null) {
            signIn();
        }
    }

    /**
     * Required by the OnConnectionFailedListener interface the activity implements; it only logs.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LogUtil.print("onConnectionFailed:"+connectionResult);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results carrying the request code that signIn used are treated as sign-in results;
        // other request codes are ignored here.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }


    /**
     * A successful result packs the account id, id token and email into listData and builds the
     * shared listener. It then picks the backend call from isShowLoginView. A failed result is
     * reported with its status, and the activity finishes.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        LogUtil.print("handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            final GoogleSignInAccount acct = result.getSignInAccount();

            //send to server to Belrevex.
            String idToken = acct.getIdToken();
            String email = acct.getEmail();
            String id = acct.getId();
            // The verification retry captures this map and adds its extra fields to it, so the
            // resent request carries the same account fields plus those extras.
            final HashMap listData = new HashMap();
            listData.put("channel", "google");
            listData.put("channelUid", id);
            listData.put("sessionId", idToken);

            listData.put("nickName", server_client_id);
            listData.put("email", email);
            LogUtil.print("handleSignInResult: idToken present=" + !TextUtils.isEmpty(idToken));
            LogUtil.print("handleSignInResult: id=" + id);
            LogUtil.print("handleSignInResult: email=" + email);

            // Kept in a field so the verification dialog's callback can pass the same listener to
            // bindChannelOrLogin when it resends the request.
            listener = new ObserverOnNextAndErrorListener<User>() {

                @Override
                public void onNext(User user) {
                    // A null or empty uid means the backend returned no usable account. The user
                    // is reported and the activity finishes without sending any broadcast.
                    String uid = user.getUid() == null ? null : String.valueOf(user.getUid());
                    if (TextUtils.isEmpty(uid)) {  //登录失败
                        ThirdPartyLoginInter.reportInfo("google","User:" + user.toString(),
                                false);
                        SignInActivity.this.finish();
                        return;
                    }

                    String accountEmail = acct.getEmail();
                    // The email falls back to "" when the account has none; the resulting value
                    // becomes both the user's nickname and the LoginInfo's email argument.
                    String email = "";
                    if (!TextUtils.isEmpty(accountEmail)){
                        email = accountEmail;
                    }
                    user.setNickName(email);
                    LoginInfo loginInfo = new LoginInfo(user, 1, email);
                    // BIND is chosen only when the login view is hidden and a stored user login
                    // holds a non-empty access token; otherwise the action is LOGIN. Example: with
                    // isShowLoginView false and a stored token "abc" the result is BIND, and with
                    // isShowLoginView true it is LOGIN whatever is stored.
                    String action = !BelrevexChannelInfo.getInstance().isShowLoginView()
                            && BelrevexChannelInfo.getInstance().getUserLoginInfo() != null
                            && !TextUtils.isEmpty(BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getAccessToken()) ?
                            "com.belrevex.overseas.sdk.receiver.local.BIND" : "com.belrevex.overseas.sdk.receiver.local.LOGIN";
                    Intent intent = new Intent(action);
                    intent.putExtra("loginResult", true);
                    intent.putExtra("user", loginInfo);
                    intent.putExtra("BIND_CHANNEL", "google");
                    intent.putExtra("BIND_SHOW", acct.getEmail());
                    LocalBroadcastManager.getInstance(SignInActivity.this).sendBroadcast(intent);
                    SignInActivity.this.finish();

                    // After a successful login or bind, the account manager screen is closed too,
                    // if it is open.
                    if (NewAccountManagerActivity.ac != null) {
                        NewAccountManagerActivity.ac.finish();
                    }

                    //登录/绑定成功设置登录账号
                    BelrevexChannelInfo channelInfo = BelrevexChannelInfo.getInstance();
                    if (channelInfo.isUseGoogleGame()) {
                        try {
                            Method method = Class.forName("com.belrevex.overseas.sdk.google.game.GameUtil").getMethod("setAccount", GoogleSignInAccount.class);
                            // A null receiver means setAccount is called as a static method.
                            // Catching Throwable covers a missing class, a missing method and
                            // anything the invoked method throws.
                            method.invoke(null, acct);
                        } catch (Throwable e) {
                            LogUtil.print("无 google Game 模块");
                        }
                    }
                }

                @Override
                public void onError(BelrevexException e) {
                    // Validation failure signs out of Google, reports with the flag true, and
                    // finishes. A bind result closes the account manager, signs out, and reports
                    // through the bind-specific reporter. A verification limit shows a dialog. Any
                    // other code is reported, and the activity finishes.
                    if (e.getCode() == BelrevexException.CHANNEL_LOGIN_VALIDATE_FAILED) {
                        if (SignInActivity.this != null) {
                            GoogleLogout.getInstance().logOut(SignInActivity.this);
                            ThirdPartyLoginInter.reportInfo("google", "Message:" + e.getMessage(), true);
                            SignInActivity.this.finish();
                        }
                    } else if (e.getCode() == BelrevexException.CHANNEL_BIND_RESULT) {
                        if (NewAccountManagerActivity.ac != null) {
                            NewAccountManagerActivity.ac.finish();
                        }

                        if (SignInActivity.this != null) {
                            GoogleLogout.getInstance().logOut(SignInActivity.this);
                            ThirdPartyLoginInter.bindLoginFailReportInfo("google", "Message:" + e.getMessage(), true);
                            SignInActivity.this.finish();
                        }
                    } else if (e.getCode() == BelrevexException.SECRET_VERIFY_LIMIT) {
                        // The listener may be called off the main thread, and the dialog has to be
                        // created and shown on the UI thread.
                        SignInActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                customDialog = new TencentVerificationCode(SignInActivity.this, new MessageCallback() {
                                    @Override
                                    public void process(int type, boolean flag, String params) {
                                        try {
                                            LogUtil.e("收到验证返回结果params:" + params);
                                            BelrevexHttpMethods service = BelrevexHttpMethods.getInstance();
                                            JSONObject rspJsonObj = new JSONObject(params);
                                            String ticket = null;
                                            String randStr = null;
                                            int ret = rspJsonObj.getInt("ret");
                                            // A ret of 0 always resends the request, but the
                                            // verification strings are added only when randstr is
                                            // non-empty. Any other ret dismisses the dialog,
                                            // reports with the flag false and finishes. The
                                            // message in that report comes from the outer
                                            // BelrevexException.
                                            if (ret == 0) {
                                                try {
                                                    randStr = rspJsonObj.getString("randstr");
                                                    ticket = rspJsonObj.getString("ticket");
                                                } catch (JSONException e) {
                                                    LogUtil.e("参数异常:" + e.getMessage());
                                                    e.printStackTrace();
                                                }

                                                if (randStr != null && !randStr.isEmpty()) {//验证码不为空才说明是验证成功了
                                                    listData.put("randStr", randStr);
                                                    listData.put("ticket", ticket);
                                                }
                                                customDialog.dismiss();
                                                service.bindChannelOrLogin(SignInActivity.this, listData, listener);
                                            } else {
                                                customDialog.dismiss();
                                                ThirdPartyLoginInter.reportInfo("google",
                                                        "Message:" + e.getMessage(), false);
                                                SignInActivity.this.finish();
                                            }
                                        } catch (JSONException e) {
                                            LogUtil.e("登录解析异常e:" + e.getMessage());
                                            ThirdPartyLoginInter.reportInfo("google",
                                                    "Message:" + e.getMessage(), true);
                                            SignInActivity.this.finish();
                                        }
                                    }
                                });
                                // Stops a touch outside the dialog from closing it, so the flow
                                // waits for the dialog's callback.
                                customDialog.setCanceledOnTouchOutside(false);
                                customDialog.show();
                            }
                        });
                    } else {
                        ThirdPartyLoginInter.reportInfo("google", "Message:" + e.getMessage(), true);
                        SignInActivity.this.finish();
                    }
                }
            };

            BelrevexHttpMethods httpMethods = BelrevexHttpMethods.getInstance();
            // When the login view is shown, the backend gets channelLogin with separate arguments
            // instead of the map; both calls share the same listener.
            if (BelrevexChannelInfo.getInstance().isShowLoginView()) {
                httpMethods.channelLogin(SignInActivity.this, "google", acct.getId(),
                        acct.getIdToken(), server_client_id,
                        acct.getEmail(), listener);
            } else {
                httpMethods.bindChannelOrLogin(SignInActivity.this, listData, listener);
            }

        } else {
            ThirdPartyLoginInter.reportInfo("google", "status:" + result.getStatus(),
                    true);
            finish();
        }
    }


    /**
     * The request code passed here is the one onActivityResult checks for.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {

                    }
                });
    }
}
