package com.belrevex.overseas.sdk.model;

import java.io.Serializable;

/**
 * A login result: the account, how it logged in (-2 guest, 1 Google, 2 Facebook, 4 VK) and its
 * account name.
 */
public class LoginInfo implements Serializable {
    private final User user;
    private final int loginType;
    private final String account;
    private String password;

    public LoginInfo(User user, int loginType, String account) {
        this.user = user;
        this.loginType = loginType;
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public User getUser() {
        return user;
    }

    public int getLoginType() {
        return loginType;
    }
}
