/*
 * Wraps the private SharedPreferences file belrevex_google_pay as a string store. Each getInstance
 * call builds a new wrapper over the same file, and writes use apply, so reads see them at once
 * while the disk write happens later.
 */
package com.belrevex.overseas.sdk.module.googlepay;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The order id registered for each product, kept until the purchase is confirmed.
 */
public class SpUtils {
    private final SharedPreferences prefs;

    private SpUtils(Context context) {
        prefs = context.getSharedPreferences("belrevex_google_pay", Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance(Context context) {
        return new SpUtils(context);
    }

    public void save(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
