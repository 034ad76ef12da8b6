/* Stand-in for PayPal Checkout SDK (stubs/): only the members this project calls. */
package com.paypal.checkout.approve;

public class ApprovalData {
    private final String orderId;
    private final String payerId;

    public ApprovalData(String orderId, String payerId) {
        this.orderId = orderId;
        this.payerId = payerId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayerId() {
        return payerId;
    }

    @Override
    public String toString() {
        return "ApprovalData(orderId=" + orderId + ", payerId=" + payerId + ")";
    }
}
