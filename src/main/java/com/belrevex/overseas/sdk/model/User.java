/*
 * Holds an account as Gson fills its private fields from the server reply's value in
 * BelrevexHttpMethods, needing no setters. Only username and nickName can be changed after
 * parsing.
 */
package com.belrevex.overseas.sdk.model;

import java.io.Serializable;

/**
 * An account as the SDK's server answers it.
 */
public class User implements Serializable {
    private Long uid;
    private String username;
    private String nickName;
    private String accessToken;
    private String channel;

    public Long getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        // accessToken is left out, so logging a User does not print the token.
        return "User{uid=" + uid + ", username=" + username + ", nickName=" + nickName
                + ", channel=" + channel + "}";
    }
}
