package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.belrevex.overseas.sdk.model.BuildPackageInfo;

/**
 * The channel as the game-facing layer sees it: the settings, the logged-in account and the
 * context in front.
 */
public abstract class AbstractChannelInterfaceImpl {
    public static BuildPackageInfo buildPackageInfo;
    public static UserLoginResponse userLoginResponse;

    public abstract Context getCurrentContext();
}
