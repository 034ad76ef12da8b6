package com.belrevex.overseas.sdk.activity;

import android.os.Bundle;

import com.belrevex.overseas.sdk.fragment.AutoLoginFragment;

/**
 * The account screen: it starts the auto login when it is created.
 */
public class NewAccountManagerActivity extends BaseActivity {
    /** The open instance, or null. */
    public static NewAccountManagerActivity ac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ac = this;
        if (savedInstanceState == null) {
            addFragment(new AutoLoginFragment());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ac == this) {
            ac = null;
        }
    }
}
