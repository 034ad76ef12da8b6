/* Stand-in for Google Play services Sign-In (stubs/): only the members this project calls; state is kept in memory. */
package com.google.android.gms.common.api;

/** Already completed: the callback gets the result at once. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
