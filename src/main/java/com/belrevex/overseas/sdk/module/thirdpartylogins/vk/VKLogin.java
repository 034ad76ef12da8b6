/*
 * Adds VK to the third-party logins. doLogin keeps the calling activity in a static field and
 * starts VKLoginActivity, which runs the VK SDK login and then finishes that caller. loginOut ends
 * a VK session if one is open.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.vk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.vk.api.sdk.VK;

public class VKLogin extends ThirdPartyLoginInter {

    /**
     * Holds the launching activity so VKLoginActivity can finish it after a successful login; it
     * is cleared when VKLoginActivity closes.
     */
    public static Activity ac;

    @Override
    public int getImageResId(Context context,int style) {
        // Every style gets the same VK icon, because the switch has only a default branch.
        switch (style) {
            default:
                return R.drawable.hl_sdk_vk;
        }
    }

    @Override
    public void doLogin(BaseActivity ac){
        VKLogin.ac = ac;
        Intent intent = new Intent(ac, VKLoginActivity.class);
        ac.startActivity(intent);
    }

    public static void loginOut() {
        if (VK.isLoggedIn()) {
            VK.logout();
        }
    }
}
