/*
 * Receives the LOGIN and BIND local broadcasts that the login flows send, once registered with
 * filter(). On success, either action stores the LoginInfo as the current login and its type in
 * AccountManager, but only LOGIN is passed to the game. A failed LOGIN reaches the game with its
 * failMsg, and a failed BIND is not passed on.
 */
package com.belrevex.overseas.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.util.AccountManager;

/**
 * Hands the login flows' LOGIN and BIND broadcasts on: keeps a successful LoginInfo as the
 * logged-in one and its login type for the next auto login, and reports logins to the game.
 */
public class LoginReceiver extends BroadcastReceiver {
    public static final String LOGIN = "com.belrevex.overseas.sdk.receiver.local.LOGIN";
    public static final String BIND = "com.belrevex.overseas.sdk.receiver.local.BIND";

    public static IntentFilter filter() {
        IntentFilter filter = new IntentFilter(LOGIN);
        filter.addAction(BIND);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isLogin = LOGIN.equals(intent.getAction());
        // actualImpl is read on each broadcast, so the game's latest callback is used.
        LoginCallbackProxy game = new LoginCallbackProxy(LoginCallbackProxy.actualImpl);
        if (intent.getBooleanExtra("loginResult", false)) {
            // A success broadcast must carry a LoginInfo under user; without one, getLoginType
            // below throws.
            LoginInfo loginInfo = (LoginInfo) intent.getSerializableExtra("user");
            BelrevexChannelInfo.getInstance().setUserLoginInfo(loginInfo);
            AccountManager.setLoginType(loginInfo.getLoginType());
            if (isLogin) {
                game.onLoginSuccess(new UserLoginResponse(loginInfo.getUser()));
            }
        } else if (isLogin) {
            game.onLoginFailed(intent.getStringExtra("failMsg"));
        }
    }
}
