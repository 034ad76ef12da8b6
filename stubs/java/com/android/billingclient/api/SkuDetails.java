/* Stand-in for Google Play Billing (stubs/): only the members this project calls; in-memory store in BillingClient. */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final long priceMicros;
    private final String currencyCode;
    private final String priceText;

    SkuDetails(String sku, long priceMicros, String currencyCode, String priceText) {
        this.sku = sku;
        this.priceMicros = priceMicros;
        this.currencyCode = currencyCode;
        this.priceText = priceText;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return priceText;
    }

    public long getPriceAmountMicros() {
        return priceMicros;
    }

    public String getPriceCurrencyCode() {
        return currencyCode;
    }
}
