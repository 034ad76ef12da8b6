/*
 * The outcome of a payment: onSuccess, or onFail with a message.
 */
package com.belrevex.overseas.sdk.api;

public interface PayCallback {
    void onSuccess();

    void onFail(String msg);
}
