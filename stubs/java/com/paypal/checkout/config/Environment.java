/* Stand-in for PayPal Checkout SDK (stubs/): only the members this project calls. */
package com.paypal.checkout.config;

public enum Environment {
    SANDBOX, LIVE
}
