/* Stand-in for PayPal Checkout SDK (stubs/): only the members this project calls. */
package com.paypal.checkout;

import android.os.Handler;
import android.os.Looper;

import com.paypal.checkout.approve.Approval;
import com.paypal.checkout.approve.ApprovalData;
import com.paypal.checkout.approve.OnApprove;
import com.paypal.checkout.cancel.OnCancel;
import com.paypal.checkout.config.CheckoutConfig;
import com.paypal.checkout.createorder.CreateOrder;
import com.paypal.checkout.createorder.CreateOrderActions;
import com.paypal.checkout.error.ErrorInfo;
import com.paypal.checkout.error.OnError;
import com.paypal.checkout.order.Order;

public final class PayPalCheckout {
    private static CheckoutConfig config;
    private static OnApprove onApprove;
    private static OnCancel onCancel;
    private static OnError onError;
    private static String nextPayerId;
    private static Order lastOrder;
    private static int counter;

    private PayPalCheckout() {
    }

    public static void setConfig(CheckoutConfig checkoutConfig) {
        config = checkoutConfig;
    }

    public static void registerCallbacks(OnApprove approve, OnCancel cancel, OnError error) {
        onApprove = approve;
        onCancel = cancel;
        onError = error;
    }

    /**
     * The outcome depends on approveNext, not on a real payer: with no payer queued, the posted
     * result is a cancel, and order ids come from a local counter rather than from PayPal's
     * servers.
     */
    public static void startCheckout(CreateOrder createOrder) {
        final String[] created = new String[1];
        String payer = null;
        if (config != null) {
            payer = nextPayerId;
            nextPayerId = null;
            createOrder.create(new CreateOrderActions() {
                @Override
                public void create(Order o, OnOrderCreated onOrderCreated) {
                    created[0] = "PAYPAL-" + (++counter);
                    lastOrder = o;
                    onOrderCreated.onCreated(created[0]);
                }
            });
        }
        final String payerId = payer;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config == null || created[0] == null) {
                if (onError != null) {
                    onError.onError(new ErrorInfo(config == null ? "CheckoutConfig not set" : "Order not created"));
                }
            } else if (payerId == null) {
                if (onCancel != null) {
                    onCancel.onCancel();
                }
            } else if (onApprove != null) {
                onApprove.onApprove(new Approval(new ApprovalData(created[0], payerId)));
            }
        });
    }

    /** Test control: the next checkout is approved by this payer (otherwise it is cancelled). */
    public static void approveNext(String payerId) {
        nextPayerId = payerId;
    }

    /** Test control: the Order given to the last CreateOrderActions.create, or null. */
    public static Order getLastOrder() {
        return lastOrder;
    }

    /** Test control: forget config, callbacks, pending approval and last order. */
    public static void reset() {
        config = null;
        onApprove = null;
        onCancel = null;
        onError = null;
        nextPayerId = null;
        lastOrder = null;
    }
}
