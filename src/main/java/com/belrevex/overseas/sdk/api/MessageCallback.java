/*
 * Receives an int callback code, a success flag and a params string.
 */
package com.belrevex.overseas.sdk.api;

public interface MessageCallback {
    void process(int callback, boolean isSuccess, String params);
}
