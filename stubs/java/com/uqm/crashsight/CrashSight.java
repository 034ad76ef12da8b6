/* Stand-in for the CrashSight crash-reporting SDK (stubs/): only the member this project calls; it keeps what it is given. */
package com.uqm.crashsight;

public class CrashSight {
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }
}
