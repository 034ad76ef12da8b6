package com.belrevex.open.fastaccess.channel;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's identity as the SDK's servers know it.
 */
public class AccessHttpService {
    /**
     * A stable id of this install: made once and kept in SharedPreferences.
     */
    public static synchronized String getUDID() {
        SharedPreferences sp = BelrevexApplication.application.getSharedPreferences("belrevex_sdk", 0);
        String udid = sp.getString("udid", null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            sp.edit().putString("udid", udid).apply();
        }
        return udid;
    }
}
