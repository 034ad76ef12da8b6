/* Stand-in for PayPal Checkout SDK (stubs/): only the members this project calls. */
package com.paypal.checkout.error;

public class ErrorInfo {
    private final String reason;

    public ErrorInfo(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "ErrorInfo(reason=" + reason + ")";
    }
}
