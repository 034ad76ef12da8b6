/*
 * The channel part of the settings file, plus the logged-in LoginInfo. getInstance returns the
 * object held by BuildPackageInfo, so it fails before the settings are loaded.
 */
package com.belrevex.overseas.sdk.model;

/**
 * The channel's settings, and the logged-in account at run time.
 */
public class BelrevexChannelInfo {
    private int id;
    private boolean showLoginView;
    private boolean useGoogleGame;
    /**
     * Gson skips transient fields when it reads the settings, so this starts out null.
     * FastSdk.logout sets it back to null.
     */
    private transient LoginInfo userLoginInfo;

    public static BelrevexChannelInfo getInstance() {
        return BuildPackageInfo.getInstance().getChannelInfo();
    }

    public int getId() {
        return id;
    }

    public boolean isShowLoginView() {
        return showLoginView;
    }

    public boolean isUseGoogleGame() {
        return useGoogleGame;
    }

    public LoginInfo getUserLoginInfo() {
        return userLoginInfo;
    }

    public void setUserLoginInfo(LoginInfo userLoginInfo) {
        this.userLoginInfo = userLoginInfo;
    }
}
