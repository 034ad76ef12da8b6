package com.belrevex.overseas.sdk;

import java.util.Map;

/**
 * The channel SDK's entry points for its caller.
 */
public class HLSdk {
    /** Set by the SDK's caller to receive the SDK's user events, such as "open_purchase". */
    public static UserExtReporter userExtReporter;

    public interface UserExtReporter {
        void report(String event, Map<String, String> data);
    }
}
