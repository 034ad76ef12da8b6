/* Stand-in for Google Play Billing (stubs/): only the members this project calls. The store lives in memory,
   static and shared by all clients; tests fill it with addProduct, pay with payNextPurchase and clear it with reset. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Imitates Play Billing in memory: the catalogue and owned purchases are static and shared by
 * every client, and each callback is posted to the main looper rather than coming from the Play
 * service.
 */
public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean payNext;
    private static int seq;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test control: lists a product in the store's catalogue (replaces one with the same sku). */
    public static void addProduct(String sku, long priceMicros, String currencyCode, String priceText) {
        catalogue.put(sku, new SkuDetails(sku, priceMicros, currencyCode, priceText));
    }

    /** Test control: the next billing flow ends paid instead of cancelled. */
    public static void payNextPurchase() {
        payNext = true;
    }

    /** Test control: empties the catalogue and owned purchases and clears the paid flag. */
    public static void reset() {
        catalogue.clear();
        owned.clear();
        payNext = false;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Unlike the real library, build checks nothing, so neither a listener nor a call to
         * enablePendingPurchases is required.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static Purchase findOwned(String sku, String token) {
        for (Purchase p : owned) {
            if (p.getSkus().get(0).equals(sku) || p.getPurchaseToken().equals(token)) {
                return p;
            }
        }
        return null;
    }

    public void startConnection(final BillingClientStateListener l) {
        post(() -> l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails d = catalogue.get(sku);
            if (d != null) {
                found.add(d);
            }
        }
        post(() -> l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.skuDetails.getSku();
        if (findOwned(sku, null) != null) {
            return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
        }
        final boolean paid = payNext;
        payNext = false;
        post(() -> {
            if (!paid) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            Purchase p = makePurchase(sku);
            owned.add(p);
            List<Purchase> list = new ArrayList<>();
            list.add(p);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), list);
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    private static Purchase makePurchase(String sku) {
        int n = ++seq;
        String token = "token." + n + "." + Long.toHexString(System.nanoTime());
        try {
            String json = new JSONObject()
                    .put("orderId", String.format("GPA.3300-0000-0000-%05d", n))
                    .put("productId", sku)
                    .put("purchaseToken", token)
                    .put("purchaseState", 0)
                    .toString();
            // The signature is a Base64 SHA-256 digest of the JSON, not an RSA signature from
            // Play, so checking it against the app's licence key fails.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return new Purchase(sku, token, Purchase.PurchaseState.PURCHASED, json,
                    Base64.encodeToString(hash, Base64.NO_WRAP));
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener l) {
        final String token = params.purchaseToken;
        post(() -> {
            Purchase p = findOwned(null, token);
            owned.remove(p);
            l.onConsumeResponse(new BillingResult(p != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                    token);
        });
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener l) {
        // skuType is ignored, and every owned purchase is returned whatever its type.
        post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(owned)));
    }
}
