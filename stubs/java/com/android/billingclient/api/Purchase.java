/* Stand-in for Google Play Billing (stubs/): only the members this project calls; in-memory store in BillingClient. */
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String sku;
    private final String token;
    private final int state;
    private final String json;
    private final String signature;

    /**
     * The real class reads sku, token and state from the JSON; here they are passed in separately.
     */
    Purchase(String sku, String token, int state, String json, String signature) {
        this.sku = sku;
        this.token = token;
        this.state = state;
        this.json = json;
        this.signature = signature;
    }

    public int getPurchaseState() {
        return state;
    }

    public String getPurchaseToken() {
        return token;
    }

    public String getOriginalJson() {
        return json;
    }

    public String getSignature() {
        return signature;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + json;
    }
}
