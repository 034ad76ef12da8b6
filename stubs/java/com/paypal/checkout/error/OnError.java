/* Stand-in for PayPal Checkout SDK (stubs/): only the members this project calls. */
package com.paypal.checkout.error;

public interface OnError {
    void onError(ErrorInfo errorInfo);
}
