/* Stand-in for Google Play services Sign-In (stubs/): only the members this project calls; state is kept in memory. */
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
