/*
 * The game's listener for login results: a failure with a message, a success with the account, and
 * a logout with any extra values.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

/**
 * The game's login callback.
 */
public interface LoginCallback {
    void onLoginFailed(String msg);

    void onLoginSuccess(UserLoginResponse data);

    void onLogout(Object... obj);
}
