/* Stand-in for PayPal Checkout SDK (stubs/): only the members this project calls. */
package com.paypal.checkout.approve;

public interface OnApprove {
    void onApprove(Approval approval);
}
