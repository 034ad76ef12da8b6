package com.belrevex.overseas.sdk.module.thirdpartylogins;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrevex.open.fastaccess.channel.BelrevexApplication;
import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.util.LogUtil;

/**
 * A login channel (Google, Facebook, VK), and the failure reports all of them share.
 */
public abstract class ThirdPartyLoginInter {
    public abstract int getImageResId(Context context, int style);

    public abstract void doLogin(BaseActivity activity);

    /**
     * Sends the failed LOGIN broadcast, and shows msg as a toast when asked.
     */
    public static void reportInfo(String channel, String msg, boolean toast) {
        report("com.belrevex.overseas.sdk.receiver.local.LOGIN", channel, msg, toast);
    }

    /**
     * Sends the failed BIND broadcast, and shows msg as a toast when asked.
     */
    public static void bindLoginFailReportInfo(String channel, String msg, boolean toast) {
        report("com.belrevex.overseas.sdk.receiver.local.BIND", channel, msg, toast);
    }

    private static void report(String action, String channel, String msg, boolean toast) {
        Context context = BelrevexApplication.application;
        LogUtil.e(channel + " failed: " + msg);
        Intent intent = new Intent(action);
        intent.putExtra("loginResult", false);
        intent.putExtra("failMsg", msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        if (toast) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
