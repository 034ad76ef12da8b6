/* Stand-in for PayPal Checkout SDK (stubs/): only the members this project calls. */
package com.paypal.checkout.createorder;

public enum UserAction {
    PAY_NOW, CONTINUE
}
