/* Stand-in for Google Play services Sign-In (stubs/): only the members this project calls; state is kept in memory. */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
