/*
 * Runs the VK sign-in screen. onCreate asks the VK SDK for a login with wall and photo scopes, and
 * onActivityResult passes the result to a callback that sends the VK token to the backend. The
 * shared listener turns a backend user into a LOGIN or BIND local broadcast, then closes both this
 * screen and the launching activity held in VKLogin.ac. A backend error either restarts the VK
 * login, opens a captcha dialog whose result resends the same request, or is reported and closes
 * the screen. onDestroy clears VKLogin.ac once the screen is finishing.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.vk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrevex.overseas.sdk.api.MessageCallback;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.global.TencentVerificationCode;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VKLoginActivity extends FragmentActivity {
    /**
     * Kept in a field so that the dialog's own callback can dismiss it after reading the captcha
     * result.
     */
    TencentVerificationCode customDialog;
    /**
     * Built again on each VK login result. The captcha retry passes this same listener, so a
     * resent request ends in the same onNext and onError handling.
     */
    private ObserverOnNextAndErrorListener<User> listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<VKScope> scopes = new ArrayList<>();
        scopes.add(VKScope.WALL);
        scopes.add(VKScope.PHOTOS);
        // The SDK starts its own auth screen, and its outcome comes back through onActivityResult
        // below.
        VK.login(VKLoginActivity.this, scopes);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs only if VK.onActivityResult accepts the result. Otherwise the fallback at the end
        // of this method reports the failure and finishes.
        VKAuthCallback callback = new VKAuthCallback() {
            @Override
            public void onLogin(VKAccessToken vkAccessToken) {
                String phone = vkAccessToken.getPhone();
                // Shared with the captcha retry. A passed check adds randStr and ticket to this
                // same map and resends it, on either path, with the channel fields put below.
                final HashMap listData = new HashMap();
                listener = new ObserverOnNextAndErrorListener<User>() {
                    @Override
                    public void onNext(User user) {
                        // The VK email becomes the nickname and replaces whatever nickname the
                        // backend returned.
                        user.setNickName(vkAccessToken.getEmail());
                        // The user type is 4 only when the backend marks the user's channel as
                        // "vk". Any other channel, or null, gives 0.
                        int userType = "vk".equals(user.getChannel()) ? 4 : 0;
                        LoginInfo loginInfo = new LoginInfo(user, userType, "");
                        // BIND is chosen only when three things hold: the login view is hidden, a
                        // stored login exists, and that login has a non-empty access token. In
                        // every other case LOGIN is sent.
                        Intent intent_user_state = new Intent(
                                !BelrevexChannelInfo.getInstance().isShowLoginView()
                                        && BelrevexChannelInfo.getInstance().getUserLoginInfo() != null
                                        && !TextUtils.isEmpty(BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getAccessToken())
                                        ? "com.belrevex.overseas.sdk.receiver.local.BIND"
                                        : "com.belrevex.overseas.sdk.receiver.local.LOGIN");
                        intent_user_state.putExtra("loginResult", true);
                        intent_user_state.putExtra("user", loginInfo);
                        intent_user_state.putExtra("BIND_CHANNEL", "VK");
                        // Shows the email when the token has one, and otherwise the phone.
                        intent_user_state.putExtra("BIND_SHOW", !TextUtils.isEmpty(vkAccessToken.getEmail()) ? vkAccessToken.getEmail() : phone);
                        LocalBroadcastManager.getInstance(VKLoginActivity.this).sendBroadcast(intent_user_state);
                        VKLoginActivity.this.finish();

                        // The launcher is finished too, so the login UI closes along with this
                        // screen. This step is skipped when the field is null.
                        Activity ac = VKLogin.ac;
                        if (ac != null) {
                            ac.finish();
                        }
                    }

                    @Override
                    public void onError(BelrevexException e) {
                        // On a rejected channel validation, the code logs out of VK and starts a
                        // new VK login with the same scopes, so that a fresh token is obtained.
                        // Its result arrives in onActivityResult again and builds a new callback.
                        if (e.getCode() == BelrevexException.CHANNEL_LOGIN_VALIDATE_FAILED){
                            VKLogin.loginOut();
                            ArrayList<VKScope> scopes = new ArrayList<>();
                            scopes.add(VKScope.WALL);
                            scopes.add(VKScope.PHOTOS);
                            VK.login(VKLoginActivity.this, scopes);
                        }else if (e.getCode() == BelrevexException.SECRET_VERIFY_LIMIT){
                            // Posted to the UI thread so that the dialog is created and shown
                            // there, whichever thread onError runs on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    customDialog= new TencentVerificationCode(VKLoginActivity.this, new MessageCallback() {
                                        @Override
                                        public void process(int callback, boolean isSuccess, String params) {
                                            try {
                                                LogUtil.e("收到验证返回结果params:"+params);

                                                JSONObject obj = new JSONObject(params);

                                                // A ret of 0 means the check passed. Any other value
                                                // reports the original backend error and closes the
                                                // screen.
                                                if (obj.getInt("ret")==0){
                                                    String rand =null;
                                                    String ticket =null;
                                                    try {
                                                        rand = obj.getString("randstr");
                                                        ticket = obj.getString("ticket");
                                                    }
                                                    catch (JSONException ee){
                                                        LogUtil.e("参数异常:"+ee.getMessage());
                                                        ee.printStackTrace();
                                                    }
                                                    // randStr and ticket are added only when randstr was
                                                    // read and is non-empty. The request is resent
                                                    // either way.
                                                    if (rand != null && !rand.isEmpty()) {
                                                        listData.put("randStr", rand);
                                                        listData.put("ticket", ticket);
                                                    }
                                                    customDialog.dismiss();
                                                    // This reuses listener, so a second
                                                    // SECRET_VERIFY_LIMIT opens another captcha dialog,
                                                    // and success still ends in onNext.
                                                    BelrevexHttpMethods.getInstance().bindChannelOrLogin(VKLoginActivity.this, listData, listener);

                                                }else {
                                                    customDialog.dismiss();
                                                    // The outer e here is the backend error that
                                                    // triggered the captcha, not anything from the
                                                    // dialog.
                                                    ThirdPartyLoginInter.reportInfo("vk", "Message:" + e.getMessage(), true);
                                                    VKLoginActivity.this.finish();
                                                }

                                            } catch (JSONException e) {
                                                // Inside this catch, e is the JSON parse exception,
                                                // which hides the backend error.
                                                LogUtil.e("登录解析异常e:"+e.getMessage());
                                                ThirdPartyLoginInter.reportInfo("vk", "Message:" + e.getMessage(), true);
                                                VKLoginActivity.this.finish();
                                            }
                                        }
                                    });
                                    customDialog.setCanceledOnTouchOutside(false);
                                    customDialog.show();
                                }
                            });
                        }else {
                            // Any other backend error is reported with false as the last argument,
                            // unlike the captcha and VK failure paths, and then the screen closes.
                            ThirdPartyLoginInter.reportInfo("vk", "Message:" + e.getMessage(), false);
                            VKLoginActivity.this.finish();
                        }
                    }
                };

                // The channel fields go into listData on both paths, for the captcha retry. With the
                // login view shown, the token goes to channelLogin. Otherwise listData goes to
                // bindChannelOrLogin.
                listData.put("channel", "vk");
                listData.put("channelUid", "" + vkAccessToken.getUserId());
                listData.put("sessionId", vkAccessToken.getAccessToken());
                listData.put("nickName", vkAccessToken.getPhone());
                listData.put("email", vkAccessToken.getEmail());
                if (BelrevexChannelInfo.getInstance().isShowLoginView()) {
                    BelrevexHttpMethods.getInstance().channelLogin(VKLoginActivity.this,"vk", "" + vkAccessToken.getUserId(), vkAccessToken.getAccessToken(), vkAccessToken.getPhone(), vkAccessToken.getEmail(), listener);
                } else {
                    BelrevexHttpMethods.getInstance().bindChannelOrLogin(VKLoginActivity.this, listData, listener);
                }
            }

            @Override
            public void onLoginFailed(int i) {
                // The VK SDK error code is logged and reported. The screen then closes without
                // sending a broadcast.
                LogUtil.e("VK onLoginFailed " + i);
                ThirdPartyLoginInter.reportInfo("vk", "errCode:" + i, true);
                VKLoginActivity.this.finish();
            }
        };
        // handled stays false when the intent is null, so a result with no data also falls through
        // to the failure branch.
        boolean handled = false;
        if (data != null) {
            handled = VK.onActivityResult(requestCode, resultCode, data, callback);
        }
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
            LogUtil.e("VK onLoginFailed Result is null");
            // The report carries the intent extras as text, or " null" when there is no intent or
            // the intent has no extras.
            ThirdPartyLoginInter.reportInfo("vk", "Result " + (data == null ? " null" : (data.getExtras() == null ? " null" : data.getExtras().toString())), true);
            VKLoginActivity.this.finish();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flow ends with this screen, so the launching activity is no longer held.
        if (isFinishing()) {
            VKLogin.ac = null;
        }
    }


}
