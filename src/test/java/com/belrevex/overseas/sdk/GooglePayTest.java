/*
 * Runs Google Play purchases through GooglePayImp in three cases. The first is a paid purchase
 * that the server confirms, and the second is a purchase flow that ends unpaid. In the third,
 * confirmation fails while the server is down and a later process call confirms it. openGooglePlay
 * resets the billing state and waits until the store has listed gem_100; PayActivityTest uses it
 * too. Orders that could not be confirmed are kept in a file under the activity's external files
 * dir, which OrderManager.readFailedOrderArgs reads back.
 */
package com.belrevex.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.belrevex.SdkTestBase;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.PayProduct;
import com.belrevex.overseas.sdk.module.googlepay.GooglePayImp;
import com.belrevex.overseas.sdk.module.googlepay.OrderManager;
import com.belrevex.server.SdkServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Google Play purchase through GooglePayImp on a real activity. */
public class GooglePayTest extends SdkTestBase {
    private Activity activity;
    private GooglePayImp pay;
    /**
     * GooglePayImp keeps its billing client in static fields: each test starts with a new store and
     * client, built by the GooglePayImp returned, which has queried the store's products.
     */
    static GooglePayImp openGooglePlay(Activity activity, List<PayProduct> products) throws Exception {
        // The static fields outlive a test, so they are reset by reflection: canPay back to FALSE
        // and the others to null. Without this a test would reuse the previous test's client and
        // callbacks.
        BillingClient.reset();
        for (String name : new String[]{"billingClient", "canPay", "payCallback", "mCallbackInfo"}) {
            Field field = GooglePayImp.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("canPay") ? Boolean.FALSE : null);
        }
        // Prices are given in micros: 4,990,000 micros is 4.99 USD, which the product list reports
        // as the price 499.
        BillingClient.addProduct("gem_100", 4_990_000, "USD", "$4.99");
        OrderInfo order = OrderInfo.getInstance();
        order.setItemId("gem_100");
        order.setItemName("100 gems");
        order.setExtInfo("role-7");
        GooglePayImp pay = new GooglePayImp(activity);
        // The query is made again on each check of the condition until the callback has added a
        // product. onFail does nothing, so a failed query just leaves the list empty for the next
        // try.
        waitFor(() -> {
            pay.getProductInfo(activity, Collections.singletonList("gem_100"), new ProductCallback() {
                @Override
                public void onProductInfo(List<PayProduct> list) {
                    products.addAll(list);
                }

                @Override
                public void onFail(String msg) {
                }
            });
            return !products.isEmpty();
        });
        return pay;
    }

    @Before
    public void openStore() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<PayProduct> products = new ArrayList<>();
        pay = openGooglePlay(activity, products);
        assertEquals("499", products.get(0).getPrice());
        assertEquals("USD", products.get(0).getPriceLocal());
        assertEquals("$4.99", products.get(0).getPriceTag());
    }

    @After
    public void clearReporter() {
        HLSdk.userExtReporter = null;
    }

    private String failedOrderFile() {
        // The file path joins the external files dir with a name built from the package name.
        return activity.getExternalFilesDir("").getAbsolutePath() + "/order_file_" + activity.getPackageName() + ".dll";
    }

    @Test
    public void paidPurchaseIsConsumedAndConfirmed() throws Exception {
        // payNextPurchase makes the next purchase flow pay. Without it the flow ends as
        // USER_CANCELED, as unpaidFlowFails shows.
        BillingClient.payNextPurchase();
        pay.process(activity, "gem_100", "role-7", payCallback);
        waitFor(() -> !payResults.isEmpty());
        assertEquals("success", payResults.get(0));
        SdkServerStandIn.Order order = server.orders.values().iterator().next();
        assertTrue(order.paid);
        assertEquals("499", order.amount);
        assertEquals("role-7", order.extInfo);
        // A confirmed order leaves nothing in the failed-order file.
        assertTrue(OrderManager.readFailedOrderArgs(failedOrderFile()).isEmpty());
    }

    @Test
    public void unpaidFlowFails() throws Exception {
        pay.process(activity, "gem_100", "role-7", payCallback);
        waitFor(() -> !payResults.isEmpty());
        assertEquals("USER_CANCELED", payResults.get(0));
    }

    @Test
    public void unconfirmedOrderIsConfirmedAtTheNextProcess() throws Exception {
        // the server goes away after the order is registered, before the purchase is confirmed
        HLSdk.userExtReporter = (event, data) -> server.stop();
        // Stopping the server when the reporter fires lets the order be registered but not
        // confirmed. The file then holds one entry and the server's order stays unpaid.
        BillingClient.payNextPurchase();
        pay.process(activity, "gem_100", "role-7", payCallback);
        waitFor(() -> !payResults.isEmpty());
        assertEquals(1, OrderManager.readFailedOrderArgs(failedOrderFile()).size());
        SdkServerStandIn.Order order = server.orders.values().iterator().next();
        assertTrue(!order.paid);

        HLSdk.userExtReporter = null;
        server.start();
        // process on a new GooglePayImp confirms the saved order: it is marked paid and the file
        // is emptied. Its own purchase, not set to pay, gives USER_CANCELED as the second result.
        new GooglePayImp(activity).process(activity, "gem_100", "role-7", payCallback);
        waitFor(() -> order.paid && OrderManager.readFailedOrderArgs(failedOrderFile()).isEmpty() && payResults.size() == 2);
        assertEquals("USER_CANCELED", payResults.get(1));
    }
}
