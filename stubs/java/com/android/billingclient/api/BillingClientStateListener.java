/* Stand-in for Google Play Billing (stubs/): only the members this project calls; in-memory store in BillingClient. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
