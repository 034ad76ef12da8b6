/* Stand-in for PayPal Checkout SDK (stubs/): only the members this project calls. */
package com.paypal.checkout.createorder;

public interface CreateOrder {
    void create(CreateOrderActions createOrderActions);
}
