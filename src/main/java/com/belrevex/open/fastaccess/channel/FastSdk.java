package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;

/**
 * The game's calls into the SDK.
 */
public class FastSdk {
    /**
     * Ends the logged-in session and reports onLogout to the game.
     */
    public static void logout(Context context, Object obj) {
        BelrevexChannelInfo.getInstance().setUserLoginInfo(null);
        AbstractChannelInterfaceImpl.userLoginResponse = null;
        new LoginCallbackProxy(LoginCallbackProxy.actualImpl).onLogout(obj);
    }
}
