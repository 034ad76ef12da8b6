package com.belrevex.overseas.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrevex.open.fastaccess.channel.BelrevexApplication;

/**
 * The login type of the last successful login (1 Google, 2 Facebook, 4 VK, else guest), kept for
 * the next auto login.
 */
public class AccountManager {
    private static SharedPreferences prefs() {
        return BelrevexApplication.application.getSharedPreferences("belrevex_account", Context.MODE_PRIVATE);
    }

    public static int getLoginType() {
        return prefs().getInt("loginType", 0);
    }

    public static void setLoginType(int loginType) {
        prefs().edit().putInt("loginType", loginType).apply();
    }
}
