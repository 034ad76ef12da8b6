/* Stand-in for the VK Android SDK (stubs/): only the members this project calls; the token is kept in memory. */
package com.vk.api.sdk.auth;

public interface VKAuthCallback {
    void onLogin(VKAccessToken token);

    void onLoginFailed(int errorCode);
}
