/*
 * Connects a game to Google Play Billing and pairs each purchase with an order id from the game
 * server. A call to process retries stored unconfirmed orders, registers a server order, then
 * launches the billing flow with SKU details cached by an earlier getProductInfo call. Play
 * reports results to onPurchasesUpdated, which hands each purchase to handlePurchase.
 * handlePurchase consumes the purchase, stores it as unconfirmed, asks the server to confirm it,
 * and only drops the stored entry once the server agrees. queryPurchases sends already-owned
 * purchases down the same path, and results go back through the shared PayCallback.
 */
package com.belrevex.overseas.sdk.module.googlepay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.PayProduct;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Google Play billing bridge. The billing client, the connection flag, the cached SKU details, the
 * pay callback, the item being paid and the last order id are static, so every instance shares them:
 * purchases reach the instance that built the client. Purchases that are
 * consumed but not yet confirmed by the server are kept in failedOrder and persisted to
 * orderFilePath.
 */
public class GooglePayImp implements PurchasesUpdatedListener {
    /**
     * Filled only by getProductInfo and read by process, so a product can be paid only after its
     * details have been fetched once in this process.
     */
    private static final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Set to true only when a billing setup finishes with OK, and set to false once the retries in
     * getClient run out; getProductInfo and the purchase paths refuse to work while it is false.
     */
    private static boolean canPay = false;
    static PayCallback payCallback;
    private static BillingClient billingClient;
    Activity activity;
    static String itemId;
    /**
     * Each entry has the form orderId||originalJson||signature, as written through OrderManager
     * and split again in tryFixFailedOrder.
     */
    Vector<String> failedOrder;
    String orderFilePath;
    //后台返回的订单号
    static String mCallbackInfo;
    /**
     * Reads the stored unconfirmed orders before connecting, so the first process call can retry
     * them. Starts the billing connection with five retries left.
     */
    public GooglePayImp(Activity activity) {
        // Uses the app's external files directory with the package name in the file name, so each
        // app keeps its own order file.
        orderFilePath = activity.getExternalFilesDir("").getAbsolutePath()+"/order_file_"+activity.getApplicationContext().getPackageName()+".dll";
        failedOrder = OrderManager.readFailedOrderArgs(orderFilePath);
        this.activity = activity;
        getClient(activity, 5);
    }

    /**
     * Builds the shared client only once, and only when a context is given. Returns null only in
     * that case. While canPay is false it starts a connection and returns the client at once,
     * before setup finishes, so callers that check canPay right after may still see false.
     */
    private BillingClient getClient(final Context context, final int count) {
        if (billingClient == null) {
            if (context == null) {
                return null;
            }
            billingClient = BillingClient.newBuilder(context)
                    .setListener(this).enablePendingPurchases().build();
        }

        // A connection is started only while not yet usable; once canPay is true, later calls just
        // return the client.
        if (!canPay) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        canPay = true;
                    } else {
                        // A failed setup is handled like a disconnect, so it uses the same retry
                        // budget.
                        onBillingServiceDisconnected();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Retry connecting while attempts remain.
                    if (count > 0) {
                        // Each retry starts a new connection with one fewer attempt left. With a
                        // count of 5 there are at most six connection attempts in total before
                        // canPay is forced to false.
                        getClient(context, count - 1);
                    } else {
                        canPay = false;
                    }
                }
            });
        }
        return billingClient;
    }

    /**
     * Both context and extension must be non-empty, but extension is not otherwise used here. The
     * context is later cast to Activity to launch the billing flow, so it must be an Activity.
     */
    public void process(final Context context ,final String skuId, String extension, final PayCallback callback) {
        //首先处理一把之前订单
        tryFixFailedOrder();

        if (TextUtils.isEmpty(skuId) || context == null || TextUtils.isEmpty(extension)) {
            if (callback != null) {
                callback.onFail("empty canPay:" + canPay);
            }
            return;
        }
        // itemId is set before the callback check, so a call with a null callback still changes
        // which SKU handlePurchase treats as the current one.
        itemId = skuId;

        // A null callback ends the call without any report, and no order is registered.
        if (null != callback) {
            payCallback = callback;
        } else {
            return;
        }

        final SkuDetails skuDetail = skuDetailsMap.get(skuId);

        // When details are missing, the caller gets a failure and details are fetched in the
        // background with no callback. A later retry of the same SKU can then find them in the
        // cache. That fetch is skipped while canPay is false.
        if (skuDetail == null) {
            if (callback != null) {
                callback.onFail("SkuDetail is not exist");
            }
            List<String> skuIds = new ArrayList<>();
            skuIds.add(skuId);
            getProductInfo(context, skuIds, null);
            return;
        }

        OrderInfo orderInfo = OrderInfo.getInstance();

        // Micros are divided by 10000 in long arithmetic, which gives hundredths of the currency
        // unit; the fraction is cut off before Math.round. For example, 4990000 micros becomes
        // 499, and 1234567 becomes 123.
        int itemAmount = Math.round(skuDetail.getPriceAmountMicros() / 10000);
        orderInfo.setItemAmount(itemAmount);
        orderInfo.setCurrencyCode(skuDetail.getPriceCurrencyCode());

        LogUtil.print("orderInfo:"  + orderInfo.toString());

        // The server order is registered before the Play flow starts, so every purchase can be
        // tied to an order id.
        BelrevexHttpMethods.getInstance().payOrderRegist(context, orderInfo, new ObserverOnNextAndErrorListener<Map<String, String>>() {

            @Override
            public void onNext(Map<String, String> map) {
                String order = map.get("orderId");
                LogUtil.print("order == "+order);

                // The order id is stored under the SKU before the empty check. handlePurchase
                // reads it back when mCallbackInfo is null, for example after a restart.
                SpUtils.getInstance(context).save(skuId, order);
                if (TextUtils.isEmpty(order)) {
                    // An empty order id goes through the same onError handling. Its code is -1, so
                    // the caller gets the generic failure message.
                    this.onError(new BelrevexException(-1, new RuntimeException("order invalidation , Please Try Again")));
                    return;
                }

                mCallbackInfo = order;

                if (HLSdk.userExtReporter != null) {
                    TreeMap<String, String> reportData = new TreeMap<>();
                    reportData.put("itemId", OrderInfo.getInstance().getItemId());
                    HLSdk.userExtReporter.report("open_purchase", reportData);
                }

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetail)
                        .build();

                // getClient may start a reconnect here, but launching depends on canPay at this
                // moment, so a client that is still connecting reports BillingClient init fail.
                BillingClient client = getClient(context, 3);
                if (canPay && client != null) {
                    BillingResult result = client.launchBillingFlow((Activity) context, billingFlowParams);
                    int err = result.getResponseCode();
                    if (err != BillingClient.BillingResponseCode.OK) {
                        // When the item is already owned, the owned purchases are fetched and sent
                        // through handlePurchase so they get consumed. The caller still gets a
                        // failure for this attempt.
                        if (err == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                            queryPurchases(context);
                        }
                        if (callback != null) {
                            callback.onFail("pay err code:" + err);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail("BillingClient init fail");
                    }
                }

            }

            @Override
            public void onError(BelrevexException e) {
                Log.i("accesss", "payOrderRegist BelrevexException == " + e.toString());
                // Error code -2 is reported to the caller as the plain message close; every other
                // code includes the exception text.
                if (e.getCode() == -2) {
                    if (callback != null) {
                        callback.onFail("close");
                    }
                } else {
                    if (callback != null) {
                        callback.onFail("BelrevexException == " + e.toString());
                    }
                }
            }

        });
    }

    /**
     * Only in-app SKUs are queried. Nothing happens while billing is not connected or the list is
     * null or empty, and a given callback gets a failure. Results are cached in skuDetailsMap for
     * process.
     */
    public void getProductInfo(final Context context, List<String> productIds, final ProductCallback callback) {
        if (!canPay || productIds == null || productIds.isEmpty()) {
            if (callback != null) {
                callback.onFail("empty canPay:" + canPay);
            }
            return;
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        params.setSkusList(productIds).setType(BillingClient.SkuType.INAPP);

        BillingClient client = getClient(context, 3);
        if (client != null) {
            client.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(final BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
                            // The result is handled on the UI thread of the activity given to the
                            // constructor, not of the context passed in, so the callback always
                            // runs on the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                        List<PayProduct> products = new ArrayList<>();
                                        for (SkuDetails skuDetail : skuDetailsList) {
                                            String sku = skuDetail.getSku();
                                            String costStr = skuDetail.getPrice();

                                            PayProduct product = new PayProduct();
                                            product.setItemId(sku);
                                            skuDetailsMap.put(sku, skuDetail);

                                            int itemAmount = Math.round(skuDetail.getPriceAmountMicros() / 10000);  //单位：百分之一货币单位（micros / 10000）
                                            product.setPrice(String.valueOf(itemAmount));
                                            // setPriceLocal receives the currency code, while
                                            // setPriceTag receives the formatted price string from
                                            // Play.
                                            product.setPriceLocal(skuDetail.getPriceCurrencyCode());
                                            product.setPriceTag(costStr);
                                            products.add(product);
                                        }
                                        if (callback != null) {
                                            callback.onProductInfo(products);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onFail("getSkuDetailsResponse code:" + billingResult.getResponseCode());
                                        }
                                    }
                                }
                            });

                        }
                    });
        } else {
            if (callback != null) {
                callback.onFail("BillingClient init fail");
            }
        }
    }

    /**
     * Play calls this for every flow launched on the shared client. A null purchase list with OK
     * is not reported to the caller.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(activity, purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (payCallback != null) {
                payCallback.onFail("USER_CANCELED");
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An already-owned result triggers a query of owned purchases so they can be consumed,
            // and the caller is not told of a failure here.
            queryPurchases(activity);
        } else {
            if (payCallback != null) {
                payCallback.onFail("pay err code:" + billingResult.getResponseCode());
            }
        }
    }

    /**
     * Only PURCHASED purchases are consumed, and PENDING ones report pending. Any other state is
     * ignored. Nothing is reported either if billing is not connected when a purchase arrives.
     */
    private void handlePurchase(final Context context, final Purchase purchase) {
        LogUtil.logEvent("handlePurchase:" + purchase.toString());
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            final ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            BillingClient client = getClient(context, 3);
            if (client == null || !canPay) {
                return;
            }
            // The purchase is consumed before the server confirms it. The signed data is kept in
            // the failed-order store, so confirmation can be retried later by tryFixFailedOrder.
            client.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(final BillingResult billingResult, String purchaseToken) {
                    activity.runOnUiThread(() -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // mCallbackInfo is null only if no order was registered in this
                            // process. The order id is then looked up by the productId in the
                            // purchase JSON and falls back to unknown. This also changes itemId to
                            // that product.
                            if(mCallbackInfo == null) {
                                try {
                                    String originalPurchase = purchase.getOriginalJson();
                                    JSONObject purchaseObj = new JSONObject(originalPurchase);
                                    itemId = purchaseObj.optString("productId");
                                    mCallbackInfo =  SpUtils.getInstance(context).getString(itemId, "unknown");
                                } catch (Exception e) {
                                    LogUtil.e("order json exception:"+ e.getMessage());
                                }
                            }
                            // The entry is stored before the server request, so a crash or network
                            // failure leaves it on disk for tryFixFailedOrder.
                            OrderManager.saveFailedOrderArgs(orderFilePath, mCallbackInfo , purchase.getOriginalJson(),
                                    purchase.getSignature(), failedOrder);
                            try {
                                // Purchase JSON and signature are URL-encoded as UTF-8 before
                                // being sent. An encoding failure only logs, and the stored entry
                                // stays for a later retry.
                                BelrevexHttpMethods.getInstance().googleSurePay(context, "google", mCallbackInfo,
                                        URLEncoder.encode(purchase.getOriginalJson(), "UTF-8"), URLEncoder.encode(purchase.getSignature(), "UTF-8"), new ObserverOnNextAndErrorListener<String>() {
                                            @Override
                                            public void onNext(String s) {
                                                LogUtil.print("result:" + s);
                                                if (failedOrder != null) {
                                                    LogUtil.print("remove order. orderInfo:" + mCallbackInfo  + "||" + purchase.getOriginalJson() + "||" + purchase.getSignature());
                                                    // The key is rebuilt from the same three values that
                                                    // were saved just before. mCallbackInfo is read at
                                                    // response time, so the removal matches only if no
                                                    // other order replaced it in the meantime.
                                                    failedOrder.remove(mCallbackInfo  + "||" + purchase.getOriginalJson() + "||" + purchase.getSignature());
                                                    OrderManager.saveFailedOrder(orderFilePath, failedOrder);
                                                    SpUtils.getInstance(context).remove(itemId);
                                                }

                                                // Success is reported only when the purchase
                                                // contains the SKU currently in itemId. Owned or
                                                // restored purchases of other products are confirmed
                                                // without calling the pay callback.
                                                for (String sku : purchase.getSkus()) {
                                                    if (sku.equals(itemId)) {
                                                        if (null != payCallback) {
                                                            payCallback.onSuccess();
                                                        }
                                                    }
                                                }

                                            }

                                            @Override
                                            public void onError(BelrevexException e) {
                                                Log.i("access", "BelrevexException == " + e.toString());

                                                // Server errors use the same SKU match, and the
                                                // entry stays in failedOrder to be retried on the
                                                // next process call.
                                                for (String sku : purchase.getSkus()) {
                                                    if (sku.equals(itemId)) {
                                                        if (null != payCallback) {
                                                            payCallback.onFail(e.getMessage());
                                                        }
                                                    }
                                                }

                                            }
                                        });
                            } catch (Exception e) {
                                Log.d("access", "Notify server error." + e.getMessage());
                            }
                        }
                    });
                }
            });
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            if (payCallback != null) {
                payCallback.onFail("pending");
            }
        }
    }

    /**
     * Fetches the in-app purchases Play still reports as owned and runs each through
     * handlePurchase on the UI thread, so unconsumed items get consumed and confirmed. A non-OK
     * result is ignored.
     */
    public void queryPurchases(final Context context) {
        BillingClient client = getClient(context, 5);
        if (client != null) {
            client.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(final BillingResult billingResult, final List<Purchase> purchasesList) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (null != purchasesList && !purchasesList.isEmpty()) {
                                    for (Purchase purchase : purchasesList) {
                                        handlePurchase(context, purchase);
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns the last server order id, whether registered by process or recovered in
     * handlePurchase. It is null until one of those has run.
     */
    public static String getCallbackInfo() {
        return mCallbackInfo ;
    }

    /**
     * Sends each stored entry to the server again and removes it from memory and disk only when
     * the server accepts it. Failed entries stay for the next call.
     */
    private void tryFixFailedOrder() {
        try {
            for (final String order : failedOrder) {
                // Splits the entry back into order id, purchase JSON and signature. The separator
                // is escaped because split takes a regular expression.
                String[] orderArgs = order.split("\\|\\|");

                BelrevexHttpMethods.getInstance().googleSurePay(activity, "google", orderArgs[0],
                        URLEncoder.encode(orderArgs[1], "UTF-8"),URLEncoder.encode(orderArgs[2], "UTF-8"), new ObserverOnNextAndErrorListener<String>() {
                            @Override
                            public void onNext(String s) {
                                Log.i("surepay", "result:" + s);
                                failedOrder.remove(order);
                                OrderManager.saveFailedOrder(orderFilePath, failedOrder);
                            }

                            @Override
                            public void onError(BelrevexException e) {
                                Log.i("surepay", "BelrevexException == " + e.toString());
                            }
                        });
            }

        } catch (Exception e) {
            // Any exception stops the loop for the remaining entries, which stay stored and are
            // tried again on the next process call.
            e.printStackTrace();
        }
    }
}
