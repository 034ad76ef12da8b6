/*
 * Passes the user id on to the CrashSight crash reporter.
 */
package com.belrevex.open.fastaccess.channel.util;

import com.uqm.crashsight.CrashSight;

public class CrashSightUtils {
    public static void setUserId(String userId) {
        CrashSight.setUserId(userId);
    }
}
