/* Stand-in for Google Play Billing (stubs/): only the members this project calls; in-memory store in BillingClient. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
