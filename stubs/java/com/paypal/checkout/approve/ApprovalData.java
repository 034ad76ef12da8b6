/* Stand-in for PayPal Checkout SDK (stubs/): only the members this project calls. */
package com.paypal.checkout.approve;

import com.paypal.checkout.order.Order;

public class ApprovalData {
    private final String orderId;
    private final String payerId;
    private final Order cart;

    public ApprovalData(String orderId, String payerId, Order cart) {
        this.orderId = orderId;
        this.payerId = payerId;
        this.cart = cart;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayerId() {
        return payerId;
    }

    /** The Order that was created for this checkout. */
    public Order getCart() {
        return cart;
    }

    /** The payer's id. */
    public String getPayer() {
        return payerId;
    }

    public String component1() {
        return orderId;
    }

    public String component2() {
        return payerId;
    }

    @Override
    public String toString() {
        return "ApprovalData(orderId=" + orderId + ", payerId=" + payerId + ")";
    }
}
