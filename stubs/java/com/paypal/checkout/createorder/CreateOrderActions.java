/* Stand-in for PayPal Checkout SDK (stubs/): only the members this project calls. */
package com.paypal.checkout.createorder;

import com.paypal.checkout.order.Order;

public abstract class CreateOrderActions {
    public interface OnOrderCreated {
        void onCreated(String orderId);
    }

    public abstract void create(Order order, OnOrderCreated onOrderCreated);
}
