/* Stand-in for the Facebook Login SDK (stubs/): only the members this project calls; the token is kept in memory. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
