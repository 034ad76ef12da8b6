/*
 * Keeps the uid and access token of a logged-in User. Both are final and immutable, so later
 * changes to the User do not affect them.
 */
package com.belrevex.open.fastaccess.channel;

import com.belrevex.overseas.sdk.model.User;

/**
 * The logged-in account as the game sees it.
 */
public class UserLoginResponse {
    private final Long uid;
    private final String accessToken;

    public UserLoginResponse(User user) {
        this.uid = user.getUid();
        this.accessToken = user.getAccessToken();
    }

    public Long getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
